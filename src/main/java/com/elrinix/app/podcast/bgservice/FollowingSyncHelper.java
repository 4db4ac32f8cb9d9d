/*
 * Runs one sync pass for the signed-in user's followed podcasts. A static isRunning flag turns
 * away a call made while a pass is in progress. When a stored account exists, the pass refreshes
 * followed podcasts, removes deleted episodes on a full sync, and asks DownloaderService to resume
 * downloads. Exceptions are printed and swallowed, and finally clears the flag so a failed pass
 * doesn't block later ones.
 */
package com.elrinix.app.podcast.bgservice;

import android.content.Context;
import android.text.TextUtils;

import com.orhanobut.logger.Logger;

import com.elrinix.app.podcast.App;
import com.elrinix.app.podcast.download.DownloaderService;
import com.elrinix.app.podcast.account.FollowingPodcastUpdater;
import com.elrinix.app.podcast.utils.PrefUtils;

public class FollowingSyncHelper {
    /**
     * Static, so the flag is shared by every helper instance in the process, including the fresh
     * one each scheduled run creates.
     */
    public static boolean isRunning;
    private FollowingPodcastUpdater syncTask = new FollowingPodcastUpdater();

    public FollowingSyncHelper(Context context) {
    }

    /**
     * start sync following
     * */
    protected void startSync(){
        doSync(false);
    }

    /**
     * start sync following
     * @param justUpdate if true, the full sync of following podcasts is skipped
     * */
    protected void doSync(boolean justUpdate) {

        Logger.d("just update = %b", justUpdate);
        if(isRunning){
            Logger.e("sync helper is already running now!");
            return ;
        }

        isRunning = true;
        try{
            Logger.d("following sync task is scheduled");
            String account = PrefUtils.getAccount(App.context);
            if (!TextUtils.isEmpty(account)) {
                syncTask.updateFollowedPodcastsInBackground();


                // startSync passes false, so scheduled runs always take this branch.
                if(!justUpdate){
                    syncTask.deleteRemovedEpisodes(App.context);
                }

                DownloaderService.resumeAll(App.context);
            } else {
                Logger.i("user is not login, and sync task quit");
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            isRunning = false;
        }
    }
}
