package com.elrinix.app.podcast.bgservice;

import android.content.Context;
import android.text.TextUtils;

import b.h.a.b_2;

import com.elrinix.app.podcast.App;
import com.elrinix.app.podcast.download.DownloaderService;
import com.elrinix.app.podcast.account.FollowingPodcastUpdater;
import com.elrinix.app.podcast.utils.PrefUtils;

public class FollowingSyncHelper {
    /**
     * This is static, so it guards across instances. A call made while a sync is in progress logs
     * and returns without doing anything.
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

        b_2.c("just update = %b", justUpdate);
        if(isRunning){
            b_2.b("sync helper is already running now!");
            return ;
        }

        isRunning = true;
        try{
            b_2.c("following sync task is scheduled");
            String account = PrefUtils.getAccount(App.context);
            // With no stored account nothing runs, including resuming downloads.
            if (!TextUtils.isEmpty(account)) {
                syncTask.checkUpdates();


                if(!justUpdate){
                    syncTask.sync(App.context);
                }

                DownloaderService.resumeAll(App.context);
            } else {
                b_2.a("user is not login, and sync task quit");
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            // This is cleared in finally so an exception cannot leave every later sync returning
            // early.
            isRunning = false;
        }
    }
}
