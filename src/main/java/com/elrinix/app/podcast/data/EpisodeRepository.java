package com.elrinix.app.podcast.data;

import com.elrinix.app.podcast.db.DatabaseManager;

/**
 * Another name for DatabaseManager, under which EpisodeStore saves fetched episodes.
 */
public class EpisodeRepository {
    public static DatabaseManager getInstance() {
        return DatabaseManager.getInstance();
    }
}
