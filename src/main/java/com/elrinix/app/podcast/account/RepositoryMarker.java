/*
 * Declares an empty interface with no members, usable only as a type tag.
 */
package com.elrinix.app.podcast.account;

public interface RepositoryMarker {
}
