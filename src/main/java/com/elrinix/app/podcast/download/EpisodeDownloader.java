/*
 * Runs a persisted download queue of podcast episodes, keeping each episode's download state in
 * the database and downloading one episode at a time on a single background thread. Callers
 * enqueue, cancel, dequeue, pause or resume episodes by changing their stored state, then
 * startWorker repeatedly loads the next queued episode, fetches it with a synchronous Retrofit
 * call and streams the body to its save path. While streaming, progress is set on the episode,
 * saved to the database at intervals, posted as a DownloadEvent on the EventBus and shown in the
 * notification. The volatile fields currentEpisode, currentCall and running link the worker thread
 * to caller threads, which stop a download by cancelling the in-flight call. When no episode is
 * left or running is cleared, the loop resets these fields and stops the service.
 */
package com.elrinix.app.podcast.download;

import android.os.Handler;
import android.view.Gravity;
import android.widget.Toast;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.converter.ColumnConverterFactory;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.HttpHandler;
import com.elrinix.app.podcast.App;
import com.elrinix.app.podcast.db.DatabaseManager;
import com.elrinix.app.podcast.http.ApiClient;
import com.elrinix.app.podcast.model.Episode;
import com.elrinix.app.podcast.model.Podcast;
import com.elrinix.app.podcast.model.converter.HttpHandlerStateConverter;
import com.elrinix.app.podcast.utils.AppForegroundDetector;
import com.elrinix.app.podcast.utils.AppUtils;
import com.elrinix.app.podcast.utils.DeviceUtils;
import com.elrinix.app.podcast.utils.FileUtils;
import com.elrinix.app.podcast.utils.RxSchedulers;
import com.elrinix.app.podcast.player.EpisodePlayer;
import com.elrinix.app.podcast.event.DownloadEvent;
import com.elrinix.app.redcast.R;

import com.orhanobut.logger.Logger;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class EpisodeDownloader {

    /**
     * Set by the worker before each execute and read from caller threads by cancelEpisode,
     * dequeueEpisodes, pauseAll and launchAll; cancelling it is how other threads end the read
     * loop in saveResponseBody.
     */
    private volatile Call<ResponseBody> currentCall;
    /**
     * Reassigned by findNextEpisode; callers compare its id so they can change the live object the
     * worker holds rather than only a database copy.
     */
    private volatile Episode currentEpisode;
    private volatile Podcast currentPodcast;
    /**
     * Set by startWorker and cleared by the worker on exit or by onDestroy, which ends both the
     * read loop and the worker loop at their next check.
     */
    private volatile boolean running = false;

    /**
     * Static, so every instance schedules its loop on the same single thread and two loops never
     * run in parallel.
     */
    private static Executor sExecutor = Executors.newSingleThreadExecutor();
    private static Scheduler.Worker sWorker = Schedulers.from(sExecutor)
            .createWorker();

    /**
     * Holds the pending resumeAllTasks query so a repeat call or onDestroy can drop its result.
     */
    private Subscription subscription;

    private DatabaseManager databaseManager;
    private DbUtils dbUtils;
    /**
     * Bound to the looper of the constructing thread; used to post toasts from the worker thread.
     */
    private Handler handler;

    private DownloaderService service;
    DownloadNotifier notifier;

    public EpisodeDownloader(DownloaderService service) {
        // Registered before any query so State values can be written to and read from the state
        // column.
        ColumnConverterFactory.registerColumnConverter(HttpHandler.State.class, new HttpHandlerStateConverter());
        this.service = service;
        databaseManager = DatabaseManager.getInstance();
        dbUtils = App.getDbUtils();

        handler = new Handler();

        notifier = new DownloadNotifier(service);
        // Null episode and podcast show the notification before anything is downloading.
        notifier.showNotification(null,null);
    }

    /**
     * Bytes between throttled progress saves: 409600 is 400 KiB, so with full 4096-byte reads a
     * save happens about every 100 reads.
     */
    int progressInterval = 409600;

    /**
     * Position at the last throttled save; zero means no save yet, which forces one on the first
     * chunk. saveResponseBody resets it for each episode.
     */
    long lastProgress = 0;
    /**
     * Called after every chunk. Example with full reads: the first chunk at 4096 saves because
     * lastProgress is 0, and the next save needs progress of at least 4096 + 409600 = 413696.
     */
    private void updateProgress(long totalLength, long progress) {
        if(currentEpisode == null)
            return;

        if ((totalLength > 0 && currentEpisode.getFileLength() <= 0)
                || (totalLength==progress)) {
            currentEpisode.setFileLength(totalLength);
            currentEpisode.setProgress(progress);
            try {
                // Completion writes both columns directly, so the final size is stored even when
                // the last chunk does not cross the throttle interval.
                dbUtils.update(currentEpisode, "fileLength", "progress");
            } catch (DbException e) {
                Logger.e(e.getMessage(), e);
            }
        } else {
            currentEpisode.setFileLength(totalLength);
            currentEpisode.setProgress(progress);
        }

        if(progress - lastProgress >= progressInterval || lastProgress ==0) {
            DatabaseManager.getInstance().saveProgress(currentEpisode);
            lastProgress = progress;

            postProgressEvent(currentEpisode);
        }

        // Only a live call refreshes the notification, so a cancelled or stopped download leaves
        // it as it was.
        if(running && !currentCall.isCanceled()) {
            notifier.refreshNotification();
        }
    }

    /**
     * Persists only the state column and posts the change; called from the worker thread, which
     * owns currentEpisode.
     */
    private void updateState(HttpHandler.State state) {
        currentEpisode.setState(state);
        try {
            dbUtils.update(currentEpisode, "state");
        } catch (DbException e) {
            e.printStackTrace();
        }

        postProgressEvent(currentEpisode);
    }

    /**
     * Static and synchronized, so events from the worker and caller threads are posted one at a
     * time; a null episode posts nothing.
     */
    private static synchronized void postProgressEvent(Episode episode) {
        if(episode == null )
            return;

        DownloadEvent event = new DownloadEvent(episode.getPodcast_id(), episode.getId(),
                episode.getState().value(), episode.getFileLength(), episode.getProgress());
        EventBus.getDefault().post(event);
    }

    /**
     * Returns true only when the stream ended with all expected bytes and the call was not
     * cancelled; every early return and any exception give false, and the finally block closes
     * whichever streams were opened. The file is opened without append, so each attempt rewrites
     * it from byte zero.
     */
    private boolean saveResponseBody(ResponseBody response){
        boolean success = false;
        Logger.d("handleFileResponse:00");
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try {
            if (response == null)
                return false;
            // Checked before opening the file, so a pause or cancel during execute does not
            // truncate an existing file.
            if(!running || currentCall.isCanceled())
                return false;

            Logger.d("handleFileResponse:11");
            // A missing path is rebuilt from the episode and its podcast id and stored before
            // anything is written.
            if (currentEpisode.getFileSavePath() == null) {
                String path = AppUtils.getEpisodeFilePath(service,currentEpisode, currentEpisode.getPodcast_id());
                Logger.d("handleFileResponse:file save path is null, and generate it again, save path = %s", path);
                currentEpisode.setFileSavePath(path);
                try {
                    dbUtils.update(currentEpisode, "fileSavePath");
                } catch (DbException e) {
                    e.printStackTrace();

                }
            }

            // The path helper can still return null, the case enqueueEpisode reports as a storage
            // error.
            if (currentEpisode.getFileSavePath() == null) {
                return false;
            }
            Logger.d("file save path = %s", currentEpisode.getFileSavePath());

            File file = new File(currentEpisode.getFileSavePath());
            if (!file.exists())
                file.createNewFile();

            bos = new BufferedOutputStream(new FileOutputStream(file));
            bis = new BufferedInputStream(response.byteStream());

            int length;
            long position = 0;
            long total = 0;

            byte[] bytes = new byte[4096];
            // contentLength is -1 when the length is unknown; the completion test below accepts
            // that case.
            total = response.contentLength();
            Logger.i("download content length = %d", total);
            currentEpisode.setFileLength(total);
            try {
                dbUtils.update(currentEpisode, "fileLength");
            } catch (DbException e) {
                e.printStackTrace();
            }

            lastProgress = 0;
            // Each pass checks running and the call before reading, so pauseAll, cancelEpisode,
            // dequeueEpisodes or onDestroy stop the copy within one chunk of up to 4096 bytes;
            // read returning -1 ends it normally.
            while ((running) && !currentCall.isCanceled() && (length = bis.read(bytes, 0, bytes.length)) > 0) {
                bos.write(bytes, 0, length);
                position += length;
                if (!currentCall.isCanceled()) {
                    currentEpisode.setFileLength(total);
                    currentEpisode.setProgress(position);
                    updateProgress(total, position);
                }
            }

            // Example: total 1000 with 1000 bytes read succeeds; total -1 succeeds with any bytes
            // read; total 1000 with 600 read, or 0 bytes with an unknown length, fails.
            if(position == total || (position>0 && total ==-1 ))
                success = true;

            // A cancel that lands after the last read still counts as failure, so a cancelled
            // episode is not marked SUCCESS.
            if(currentCall.isCanceled())
                success = false;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return success;
    }

    /**
     * Stores the next queued episode and its podcast in the shared fields as a side effect and
     * also returns the episode.
     */
    private Episode findNextEpisode() {

        try {
            // Excluding NULL, SUCCESS and CANCELLED lets WAITING, STARTED, LOADING and FAILURE
            // rows qualify; the false flag sorts downloadAt ascending, so the earliest enqueued
            // episode comes first.
            currentEpisode = dbUtils.findFirst(Selector.from(Episode.class)
                            .where("state","<>", HttpHandler.State.NULL)
                            .and("state", "<>", HttpHandler.State.SUCCESS)
                            .and("state", "<>", HttpHandler.State.CANCELLED)
                            .orderBy("downloadAt", false)
            );
            if(currentEpisode != null ) {
                currentPodcast = dbUtils.findById(Podcast.class, currentEpisode.getPodcast_id());
            }

        } catch (DbException e) {
            Logger.e(e.getMessage(), e);
        }

        if( currentEpisode != null ) {
            if(currentEpisode.getState()!=null) {
                Logger.i("getFirst:curDownloading.getState()=%d", currentEpisode.getState().value());
            }else{
                Logger.i("getFirst:curDownloading.getState()=null!!!!");
            }
        }

        return currentEpisode;
    }

    /**
     * Requeues every interrupted, waiting, cancelled or failed episode as WAITING, then starts the
     * worker if any rows changed, or stops the service if none did. With no subscribeOn, the
     * database work runs on the calling thread and only the result moves to the RxSchedulers
     * main-thread scheduler.
     */
    private void resumeAllTasks() {
        Logger.d("resume all task");

        // Dropping an earlier pending run keeps its result from also starting the worker or
        // stopping the service.
        if(subscription != null && !subscription.isUnsubscribed())
            subscription.unsubscribe();

        subscription = Observable.just("").map(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                boolean result = false;
                Selector downloadEntities = Selector.from(Episode.class)
                        .where("state", "=", HttpHandler.State.STARTED)
                        .or("state", "=", HttpHandler.State.LOADING)
                        .or("state", "=", HttpHandler.State.WAITING)
                        .or("state", "=", HttpHandler.State.CANCELLED)
                        .or("state", "=", HttpHandler.State.FAILURE)
                        ;
                try {
                    List<Episode> dlist = dbUtils.findAll(downloadEntities);
                    Logger.d("download count = %d", dlist == null ? 0 : dlist.size());
                    if(dlist != null && dlist.size() > 0) {
                        for (Episode info: dlist) {
                            info.setState(HttpHandler.State.WAITING);
                        }
                        dbUtils.updateAll(dlist, "state");
                        result = true;
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
                return result;
            }
        }).observeOn(RxSchedulers.mainThread()).subscribe(new Action1<Boolean>(){

            @Override
            public void call(Boolean requeued) {
                Logger.i("resume all task success:%b", requeued);
                if(requeued) {
                    startWorker();
                }else{
                    // Nothing is left to download, so the service ends itself.
                    service.stopSelf();
                }
                // Cleared in both paths so the next call and onDestroy see no pending run.
                subscription = null;
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Logger.i("resume all task failed:");
                subscription = null;
            }
        });
    }

    /**
     * running is set here, before the loop is scheduled, so a second call while one is queued or
     * running schedules nothing, and a loop queued before onDestroy downloads nothing and only
     * stops the service.
     */
    public void startWorker(){
        Logger.d("==launcher workder ==");
        if(running) {
            Logger.d("downloader worker thread is running now!");
            return;
        }
        running = true;
        // The loop runs on the shared single thread; execute blocks that thread for the whole of
        // each download.
        sWorker.schedule(new Action0() {

            @Override
            public void call() {

                currentEpisode = findNextEpisode();
                Logger.e("=======downloader worker is running=======");

                // Limits the wifi-only toast to once per run of the loop rather than once per
                // skipped episode.
                boolean firstShowToast = true;

                while (currentEpisode != null && running) {
                    notifier.showNotification(currentEpisode,currentPodcast);

                    // only a finished download sets its own state, every other case ends as cancelled
                    boolean stateSaved = false;
                    // An invalid URL shows a toast only while the app is in the foreground;
                    // stateSaved stays false, so the episode is cancelled below and not picked
                    // again.
                    if (!DeviceUtils.isValidUrl(currentEpisode.getMedia_url())) {
                        Logger.e("workder.call:00");
                        AppForegroundDetector appForegroundDetector = App.foregroundDetector;
                        if (appForegroundDetector != null && appForegroundDetector.isForeground()) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    AppUtils.showToast(R.string.invalid_file_url, service);
                                }
                            });
                        }
                    } else {
                        // When the network is not allowed, the episode is also cancelled below, so
                        // the loop moves on instead of retrying it.
                        if (AppUtils.isNetAllowed(service)) {
                            try {
                                //publish
                                updateState(HttpHandler.State.LOADING);

                                //download
                                Call<ResponseBody> call =  ApiClient.getApi().downloadEpisode(
                                        EpisodePlayer.resolvePlayPath(currentEpisode,service));
                                // Published before execute so other threads can cancel the request
                                // while it blocks.
                                currentCall = call;
                                Response<ResponseBody> response = call.execute(); //this is synchronous

                                // After cancelEpisode the state is already CANCELLED; after
                                // dequeueEpisodes it is NULL and stays NULL.
                                if (saveResponseBody(response.body())) {
                                    updateState(HttpHandler.State.SUCCESS);
                                } else if (currentEpisode.getState() != HttpHandler.State.NULL) {
                                    updateState(HttpHandler.State.CANCELLED);
                                }
                                stateSaved = true;
                            }catch (SocketTimeoutException ex){
                                // Timeouts and other exceptions leave stateSaved false, so the
                                // episode ends as cancelled below.
                                Logger.d("network timeout:%s", ex);
                            }catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        }else {
                            Logger.e("isNetAllowed = false");

                            AppForegroundDetector appForegroundDetector = App.foregroundDetector;
                            if (appForegroundDetector != null && appForegroundDetector.isForeground()) {
                                if(firstShowToast) {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            AppUtils.showToast(service.getString(R.string.download_in_wifi_only),
                                                    service,
                                                    Toast.LENGTH_LONG, Gravity.CENTER);
                                        }
                                    });

                                    firstShowToast = false;
                                }
                            }
                        }
                    }
                    // A dequeued episode keeps the NULL state dequeueEpisodes gave it.
                    if (!stateSaved && currentEpisode.getState() != HttpHandler.State.NULL)
                        updateState(HttpHandler.State.CANCELLED);

                    if(currentEpisode.getState()!=null) {
                        Logger.d("currentDownloading state = %d", currentEpisode.getState().value());
                    } else{
                        Logger.e("currentDownloading state = null!!!!!!!!!!!!!!!!!!!");
                    }
                    // Once onDestroy clears running, no further episode is loaded and the loop
                    // ends.
                    if(running)
                        currentEpisode = findNextEpisode();
                    else
                        currentEpisode = null;

                }

                // With both fields null, launchAll can resume tasks again.
                currentEpisode = null;
                currentCall = null;

                // Until this line, startWorker calls return early, so no second loop starts while
                // these fields are being reset.
                running = false;

                // The service stops whether the queue emptied or the loop was interrupted.
                service.stopSelf();

                Logger.e("=======downloader worker is finished=======");

            }

        });
    }

    /**
     * Marks one episode CANCELLED and posts the change. For the episode being downloaded, it also
     * cancels the live call and sets the shared object, so the read loop stops and the worker's
     * own state write keeps CANCELLED; an unknown id returns without an event.
     */
    public void cancelEpisode(String episodeId) throws DbException {
        Episode episode;
        if (currentEpisode != null && currentEpisode.getId().equals(episodeId)) {
            if (currentCall != null && !currentCall.isCanceled()) {
                Logger.i("cancel downloading:episode id = %s", episodeId);
                currentCall.cancel();
            }
            Logger.d("00==cancel id = %s", episodeId);
            currentEpisode.setState(HttpHandler.State.CANCELLED);
            dbUtils.update(currentEpisode,"state");
            episode = currentEpisode;
        } else {
            Logger.d("11==cancel id = %s", episodeId);
            episode = databaseManager.getEpisode(episodeId);
            if(episode == null)
                return;
            episode.setState(HttpHandler.State.CANCELLED);
            dbUtils.update(episode,"state");
        }

        postProgressEvent(episode);
    }

    /**
     * Removes episodes from the queue: state NULL, progress and length zero, saved file deleted.
     * For the current episode, the in-memory state is set to NULL before cancelling, so the worker
     * skips its CANCELLED write; the database copy is then reset separately. Ids with no episode
     * are skipped, and a DbException stops the remaining ids.
     */
    public void dequeueEpisodes(String[] ids) throws DbException {
        Episode episode;
        for(String id:ids) {
            if (currentEpisode != null && currentEpisode.getId().equals(id)) {
                Logger.i("dequeue downloading:episode id = %s", id);
                currentEpisode.setState(HttpHandler.State.NULL);
                if (currentCall != null)
                    currentCall.cancel();
            }

            episode = databaseManager.getEpisode(id);
            if (episode != null) {
                episode.setState(HttpHandler.State.NULL);
                episode.setProgress(0);
                episode.setFileLength(0);
                dbUtils.update(episode, "progress", "fileLength", "state");
                Logger.e("dequeue:%s", episode.getId());

                if (episode.getFileSavePath() != null)
                    FileUtils.delete(episode.getFileSavePath());
            }

        }
    }

    /**
     * Without subscribeOn, enqueueEpisode runs on the calling thread, and the count goes to the
     * RxSchedulers main-thread scheduler. Example: three ids, two already WAITING, gives a count
     * of 1.
     */
    public void enqueueEpisodes(final String[] ids, final boolean showTips) throws DbException {
        Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subs) {
                int count = 0;
                try {
                    for (int i = 0; i < ids.length; i++) {
                        if (enqueueEpisode(ids[i], showTips)) {
                            count++;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    subs.onError(e);
                }
                subs.onNext(count);
            }
        }).observeOn(RxSchedulers.mainThread()).subscribe(new Subscriber<Integer>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                Logger.d(throwable==null?"Error":throwable.getMessage());
            }

            @Override
            public void onNext(Integer count) {
                Logger.e("batch download success:count=%d",count);
                if(showTips && count>0)
                    AppUtils.showToast(count+" added to downloading queue", service);

                // startWorker returns early if a loop is running; that loop picks up new WAITING
                // rows at its next findNextEpisode.
                startWorker();
            }
        });


    }

    /**
     * Moves one episode to WAITING and returns true, or returns false for a missing episode, an
     * invalid URL, a state already queued, downloading or finished, or a null save path. Only the
     * null-path case gives a message for showTips; the invalid-URL toast depends on the foreground
     * check instead.
     */
    public boolean enqueueEpisode(String episodeId, boolean showTips) throws Exception {
        Episode episode = DatabaseManager.getInstance().getEpisode(episodeId);
        if (episode == null) {
            Logger.e("No episode with id:" + episodeId);
            return false;
        }

        if(!DeviceUtils.isValidUrl(episode.getMedia_url())) {
            Logger.e("check url = false");
            AppForegroundDetector appForegroundDetector = App.foregroundDetector;
            if(appForegroundDetector!=null && appForegroundDetector.isForeground()){
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.showToast(R.string.invalid_file_url, service);
                    }
                });
            }
            return false;
        }

        boolean queued = false;
        String message = null;
        // CANCELLED, FAILURE, NULL and a null state all pass, so those episodes can be queued
        // again.
        if (episode.getState() != HttpHandler.State.LOADING
                && episode.getState() != HttpHandler.State.STARTED
                && episode.getState() != HttpHandler.State.WAITING
                && episode.getState() != HttpHandler.State.SUCCESS) {

            String extName = AppUtils.getFileExtension(episode.getMedia_url());
            // Example: id 42 with an extension of .mp3 gives 42.mp3.
            String fileName =  episode.getId() + extName;
            String filePath = AppUtils.getEpisodeFilePath(service,episode,episode.getPodcast_id());

            if (filePath != null) {
                // Any earlier partial file is deleted, so the new download starts from an empty
                // file.
                FileUtils.delete(filePath);
                queued = true;
                episode.setFileName(fileName);
                episode.setFileSavePath(filePath);
                episode.setState(HttpHandler.State.WAITING);
                // The current time puts the episode after those already queued in
                // findNextEpisode's downloadAt order.
                episode.setDownloadAt(System.currentTimeMillis());
                DatabaseManager.getInstance().saveEpisode(episode);
                postProgressEvent(episode);
                Logger.d("has update downloadinfo state = waitting");
            }else{
                message = service.getString(R.string.download_storage_error);
            }
        } else {
            Logger.e("Episode with id %s has been in enque",episodeId);
        }

        if(!queued && message != null && showTips) {
            final String finalMessage = message;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    AppUtils.showToast(finalMessage,service);
                }
            });
        }

        return queued;
    }

    /**
     * Shuts everything down for the service: running false ends the worker loop at its next check,
     * the pending resume is dropped, pauseAll parks active episodes as FAILURE, and the
     * notification is removed; any exception is only logged.
     */
    public void onDestroy() {
        try {
            Logger.i("on destroy 0");
            running = false;
            if (subscription != null && !subscription.isUnsubscribed()) {
                Logger.i("on destroy 1");
                subscription.unsubscribe();
            }
            subscription = null;

            pauseAll();

            if(notifier!=null)
                notifier.cancelNotification();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the notifier if it is null, then redraws it.
     */
    public void startNotifier() {
        if(notifier==null)
            notifier = new DownloadNotifier(service);
        notifier.refreshNotification();
    }
    /**
     * Resumes stored tasks only when no episode or call is active, so a running worker is left
     * alone.
     */
    public void launchAll(){
        if(currentEpisode ==null && currentCall == null){
            Logger.d("downloader launchAll 111");
            resumeAllTasks();
        }
    }
    /**
     * Cancels the live call and marks every STARTED, LOADING or WAITING row FAILURE, which
     * resumeAllTasks turns back into WAITING. The current episode's in-memory state is untouched,
     * so the worker still writes CANCELLED over its row.
     */
    public void pauseAll() throws DbException {
        if (currentCall != null && !currentCall.isCanceled()) {
            currentCall.cancel();
        }

        Selector downloadEntities = Selector.from(Episode.class)
                .where("state", "=", HttpHandler.State.STARTED)
                .or("state", "=", HttpHandler.State.LOADING)
                .or("state", "=", HttpHandler.State.WAITING);

        //update state
        try {
            List<Episode> dlist = dbUtils.findAll(downloadEntities);
            if(dlist != null && dlist.size() > 0) {
                for (Episode info: dlist) {
                    info.setState(HttpHandler.State.FAILURE);
                }
                dbUtils.updateAll(dlist, "state");
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
}
