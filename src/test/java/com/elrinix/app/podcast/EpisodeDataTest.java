/*
 * Tests the repository rules that the podcast page and the episode menu rely on. These cover when
 * a podcast needs updating, how episode ids are ordered for each sort choice, how episodes are
 * fetched by ids and served from storage, what happens when the server refuses a request, and how
 * toggling a like changes the counts locally and on the server. The test calls PodcastRepository
 * and EpisodeStore directly, and checks the database through DatabaseManager and App.getDbUtils().
 */
package com.elrinix.app.podcast;

import apiserver.ApiServer;
import com.elrinix.app.podcast.account.EpisodeStore;
import com.elrinix.app.podcast.account.PodcastRepository;
import com.elrinix.app.podcast.db.DatabaseManager;
import com.elrinix.app.podcast.db.PodcastDao;
import com.elrinix.app.podcast.model.Episode;
import com.elrinix.app.podcast.model.EpisodeIdV2;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

import static com.elrinix.app.podcast.PodcastPageTest.liked;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules the podcast page and the episode menu rest on: episode ids, paging by ids, likes. */
public class EpisodeDataTest extends AppTest {
    /**
     * One repository instance serves all calls in a test, so the fetched ids and episodes it
     * stores are the ones later reads see.
     */
    private final PodcastRepository repository = new PodcastRepository();

    /**
     * Takes either Episode or EpisodeIdV2 elements; any other type fails the cast.
     */
    private static List<String> ids(List<?> list) {
        List<String> out = new ArrayList<>();
        for (Object o : list) out.add(o instanceof Episode ? ((Episode) o).getId() : ((EpisodeIdV2) o).getId());
        return out;
    }

    @Test
    public void idsAreOrderedPerChoiceAndEpisodesComeFromTheServerOnlyWhenMissing() throws Exception {
        signIn();
        // An unfetched podcast needs updating, a fetch clears that, and updatePodcast marks it as
        // needing an update again.
        assertTrue(PodcastRepository.isPodcastNeedUpdate("pod-daily"));
        repository.fetchPodcastInfoAndSave("pod-daily", "daily");
        assertFalse(PodcastRepository.isPodcastNeedUpdate("pod-daily"));
        new PodcastDao().updatePodcast("pod-daily");
        assertTrue(PodcastRepository.isPodcastNeedUpdate("pod-daily"));

        repository.fetchEpisodeIdList("pod-daily", "daily");
        repository.fetchEpisodeIdList("pod-markets", "markets");
        // Choice 0 lists episodes newest first and choice 1 oldest first.
        assertEquals(Arrays.asList("ep-daily-3", "ep-daily-2", "ep-daily-1"), ids(repository.getEpisodeIds("pod-daily", 0)));
        assertEquals(Arrays.asList("ep-daily-1", "ep-daily-2", "ep-daily-3"), ids(repository.getEpisodeIds("pod-daily", 1)));
        // Choice 2 lists liked episodes, and ep-daily-3 comes first.
        assertEquals("ep-daily-3", repository.getEpisodeIds("pod-daily", 2).get(0).getId()); // the one liked

        List<String> page = Arrays.asList("ep-daily-1", "ep-daily-3");
        assertEquals(page, ids(repository.fetchEpisodesByIds("pod-daily", page).getEpisodes()));
        ApiServer.stop();
        // The server is stopped, so the same answer can only come from the episodes stored by the
        // previous call.
        assertEquals(page, ids(repository.fetchEpisodesByIds("pod-daily", page).getEpisodes())); // stored: no request
        // Of the three ids asked for, only ep-daily-1 comes back.
        assertEquals(Arrays.asList("ep-daily-1"), ids(repository.getEpisodesByIds(Arrays.asList("ep-daily-1", "ep-daily-2", "ep-daily-3"))));
    }

    @Test
    public void requestsTheServerRefusesGiveNoResult() {
        // not signed in: each answer is an error status with no body
        assertNull(repository.fetchPodcastInfoAndSave("pod-daily", "daily"));
        assertNull(repository.fetchEpisodeIdList("pod-daily", "daily"));
        assertNull(repository.fetchEpisodesByIds("pod-daily", Arrays.asList("ep-daily-1")));
    }

    @Test
    public void likeTogglingCountsAndTellsTheServer() throws Exception {
        signIn();
        repository.fetchEpisodeIdList("pod-daily", "daily");
        Episode tue = new EpisodeStore().fetchEpisode("ep-daily-2", "d2").getEpisode();
        // toggleLike takes the new state from the episode; setting 1 first makes this call a like.
        tue.setIs_like(1);
        new EpisodeStore().toggleLike(tue, null);
        Episode stored = DatabaseManager.getInstance().getEpisode("ep-daily-2");
        assertEquals(1, stored.getIs_like());
        assertEquals(1, stored.getLiked_count());
        // The like count is kept in both the episode record and its EpisodeIdV2 record.
        assertEquals(1, App.getDbUtils().findById(EpisodeIdV2.class, "ep-daily-2").getLikedCount());
        waitFor(() -> liked("ep-daily-2", "d2") == 1);

        tue.setIs_like(0);
        new EpisodeStore().toggleLike(tue, null);
        // A second unlike in a row leaves the count at 0.
        new EpisodeStore().toggleLike(tue, null);
        assertEquals(0, DatabaseManager.getInstance().getEpisode("ep-daily-2").getLiked_count());
        assertEquals(0, App.getDbUtils().findById(EpisodeIdV2.class, "ep-daily-2").getLikedCount());
        waitFor(() -> liked("ep-daily-2", "d2") == 0);
    }

}
