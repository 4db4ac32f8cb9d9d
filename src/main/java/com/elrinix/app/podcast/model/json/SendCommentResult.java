package com.elrinix.app.podcast.model.json;

/**
 * The reply to a sent comment; the caller reads nothing from it.
 */
public class SendCommentResult {
}
