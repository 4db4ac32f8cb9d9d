/*
 * Checks DatabaseManager rules on episodes built from JSON with Gson. The first test saves two
 * episodes of podcast p1, one liked, downloaded and with progress, and reads them back through
 * DatabaseManager and EpisodeStore. It then saves a plain copy of the liked one to see what an
 * overwrite keeps. The second test writes a bare version 4 database by hand and opens it through
 * DbUtils with DbUpgradeHelper.
 */
package com.elrinix.app.podcast;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import com.elrinix.app.podcast.account.EpisodeStore;
import com.elrinix.app.podcast.db.DatabaseManager;
import com.elrinix.app.podcast.model.Episode;
import com.google.gson.Gson;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.http.HttpHandler;
import java.util.Arrays;
import java.util.Collections;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * The database's rules: likes and the unplayed count are read by state, a server copy of an episode keeps the
 * device's download state, and a version 4 database is upgraded.
 */
public class StorageTest extends AppTest {
    private final DatabaseManager db = DatabaseManager.getInstance();

    @Test
    public void likesUnplayedCountAndDownloadStatesComeBack() throws Exception {
        Episode liked = episode("e1", "First");
        liked.setIs_like(1);
        liked.setState(HttpHandler.State.SUCCESS);
        liked.setProgress(1234);
        db.saveEpisodes(Arrays.asList(liked, episode("e2", "Second")));

        // An episode saved with no state reads back as State.NULL.
        assertEquals(HttpHandler.State.NULL, db.getEpisode("e2").getState());
        assertEquals(1, new EpisodeStore().getLikedEpisodes().size());
        assertEquals("e1", new EpisodeStore().getLikedEpisodes().get(0).getId());
        assertEquals(1, db.getUnplayedEpisodeCount("p1")); // selects by download state

        // the server's copy of a stored episode keeps the device's download state
        db.saveEpisodes(Collections.singletonList(episode("e1", "First, edited")));
        Episode back = db.getEpisode("e1");
        assertEquals("First, edited", back.getTitle());
        assertEquals(HttpHandler.State.SUCCESS, back.getState());
        assertEquals(1234, back.getProgress());
    }

    @Test
    public void openingAVersion4DatabaseRunsTheUpgradeToVersion5() throws Exception {
        SQLiteDatabase old = app.openOrCreateDatabase("old.db", Context.MODE_PRIVATE, null);
        old.execSQL("CREATE TABLE Episode (id TEXT PRIMARY KEY, title TEXT)");
        old.setVersion(PbConf.DB_VERSION_4);
        old.close();
        DbUtils.create(app, "old.db", PbConf.DB_VERSION_5, new DbUpgradeHelper());
        SQLiteDatabase now = app.openOrCreateDatabase("old.db", Context.MODE_PRIVATE, null);
        assertEquals(PbConf.DB_VERSION_5, now.getVersion());
        // SQLite rejects the query if the upgrade left out the updateAt column, so preparing it is
        // the whole check.
        now.rawQuery("SELECT updateAt FROM Episode", null).close();
    }

    private static Episode episode(String id, String title) {
        // Gson reads this lenient JSON, with unquoted names and single-quoted values; an id or
        // title holding a single quote would break it.
        return new Gson().fromJson("{id:'" + id + "', podcast_id:'p1', title:'" + title + "'}", Episode.class);
    }
}
