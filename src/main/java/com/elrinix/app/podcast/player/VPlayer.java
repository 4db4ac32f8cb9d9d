/*
 * A SurfaceView that plays a video URI with a MediaPlayer and serves as the MediaPlayerControl for
 * an optional MediaController. setVideoURI stores the URI and requests a start, but openVideo only
 * creates a player once a surface exists; otherwise surfaceCreated opens it later. Preparation is
 * asynchronous. Calls to start() and seekTo() made before it finishes are stored in
 * startWhenPrepared and seekWhenPrepared. onPrepared applies them once the player is ready, or
 * hands them to surfaceChanged when the surface has not yet been resized to the video. Internal
 * listeners wrap the user's listeners, so this class can update its own flags and the controller
 * first.
 */
package com.elrinix.app.podcast.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;

import com.orhanobut.logger.Logger;

import com.elrinix.app.podcast.http.HttpConfig;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class VPlayer extends SurfaceView implements MediaController.MediaPlayerControl {

    private Context context;

    private Uri videoUri;
    private int videoWidth;
    private int videoHeight;
    private int surfaceWidth;
    private int surfaceHeight;

    /**
     * Set by setVideoURI or an early start(); cleared by pause() or once playback actually starts.
     */
    private boolean startWhenPrepared;// ready状态

    /**
     * Milliseconds to seek to once prepared; 0 doubles as "no pending seek", so seekTo(0) before
     * preparation is stored as nothing.
     */
    private int seekWhenPrepared;// ready状态 是否执行seek 给出seek position

    /**
     * Cached by getDuration; -1 means unknown or not prepared.
     */
    private int duration;

    private SurfaceHolder surfaceHolder = null;
    private MediaPlayer mediaPlayer = null;
    private MediaController mediaController;
    /**
     * Last percentage from the buffering listener, reported by getBufferPercentage.
     */
    private int bufferPercent;
    /**
     * Gates every call into mediaPlayer that is only valid after preparation; reset to false by
     * openVideo.
     */
    private boolean prepared;

    // <--- user listener
    private MediaPlayer.OnPreparedListener userPreparedListener;
    private MediaPlayer.OnCompletionListener userCompletionListener;
    private MediaPlayer.OnErrorListener userErrorListener;
    private MediaPlayer.OnBufferingUpdateListener userBufferingListener;
    private MediaPlayer.OnInfoListener userInfoListener;

    private SizeChangeListener sizeChangeListener;

    MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new MediaPlayer.OnVideoSizeChangedListener() {
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();
            if (null != sizeChangeListener) {
                sizeChangeListener.onSizeChanged();
            }
            // Sizes of 0 come from a source without video or a size not yet known; fixing the
            // surface to 0x0 is skipped.
            if (videoWidth != 0 && videoHeight != 0) {
                getHolder().setFixedSize(videoWidth, videoHeight);
            }
        }
    };

    MediaPlayer.OnPreparedListener preparedListener = new MediaPlayer.OnPreparedListener() {
        public void onPrepared(MediaPlayer mp) {
            prepared = true;
            if (userPreparedListener != null) {
                // The user listener runs before the pending seek and start below, so a seekTo() or
                // start() it makes while prepared is true goes straight to the player.
                userPreparedListener.onPrepared(mediaPlayer);
            }
            if (mediaController != null) {
                mediaController.setEnabled(true);
            }

            videoWidth = mp.getVideoWidth();
            videoHeight = mp.getVideoHeight();

            if (videoWidth != 0 && videoHeight != 0) {
                getHolder().setFixedSize(videoWidth, videoHeight);
                // Leaves the pending seek and start to surfaceChanged, which fires after
                // setFixedSize resizes the surface. For example, a 640x360 video on a 1080x607
                // surface returns here and resumes when surfaceChanged reports 640x360.
                if (surfaceWidth != videoWidth || surfaceHeight != videoHeight) {
                    return;
                }
                if (seekWhenPrepared != 0) {
                    mediaPlayer.seekTo(seekWhenPrepared);
                    seekWhenPrepared = 0;
                }
                if (startWhenPrepared) {
                    mediaPlayer.start();
                    startWhenPrepared = false;
                    if (mediaController != null) {
                        mediaController.show();
                    }
                } else if (!isPlaying() && (seekWhenPrepared != 0 || getCurrentPosition() > 0)
                        && mediaController != null) {
                    // Show the media controls when we're paused into a video
                    // and make 'em stick.
                    mediaController.show(0);
                }
            } else {
                // Without a video size there is no resize to wait for, so the pending seek and
                // start are applied at once.
                if (seekWhenPrepared != 0) {
                    mediaPlayer.seekTo(seekWhenPrepared);
                    seekWhenPrepared = 0;
                }
                if (startWhenPrepared) {
                    mediaPlayer.start();
                    startWhenPrepared = false;
                }
            }
        }
    };

    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mp) {
            if (null != mediaController) {
                mediaController.hide();
            }

            if (null != userCompletionListener) {
                userCompletionListener.onCompletion(mediaPlayer);
            }
        }
    };

    private MediaPlayer.OnErrorListener errorListener = new MediaPlayer.OnErrorListener() {
        public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
            Logger.d("Error: " + framework_err + "," + impl_err);
            if (mediaController != null) {
                mediaController.hide();
            }

            /* If an error handler has been supplied, use it and finish. */
            if (userErrorListener != null) {
                // True is returned whether or not the user listener handles the error, so the
                // MediaPlayer never goes on to call the completion listener after an error.
                if (userErrorListener.onError(mediaPlayer, framework_err, impl_err)) {
                    return true;
                }
            }

            return true;
        }
    };

    private MediaPlayer.OnBufferingUpdateListener bufferingListener = new MediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            bufferPercent = percent;
            if (userBufferingListener != null) {
                userBufferingListener.onBufferingUpdate(mp, percent);
            }
        }
    };

    private MediaPlayer.OnInfoListener infoListener = new MediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            if(userInfoListener != null) {
                userInfoListener.onInfo(mp, what, extra);
            }
            // Always reports the info as unhandled, whatever the user listener does.
            return false;
        }
	};

    SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
            surfaceWidth = w;
            surfaceHeight = h;

            // Once the surface matches the prepared video size, the pending seek is applied and
            // playback starts if a start is still pending; a pause by the user is kept.
            if ((mediaPlayer != null) && prepared && videoWidth == w && videoHeight == h) {
                // Also covers the case where onPrepared returned early while waiting for this
                // size.
                if (seekWhenPrepared != 0) {
                    mediaPlayer.seekTo(seekWhenPrepared);
                    seekWhenPrepared = 0;
                }
                if (startWhenPrepared) {
                    mediaPlayer.start();
                    startWhenPrepared = false;
                }
                if (mediaController != null) {
                    mediaController.show();
                }
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Logger.d("in vplayer surfaceCreated====" + " mMediaPlayer = " + mediaPlayer);
            surfaceHolder = holder;
            // The first surface opens the video if setVideoURI ran before the surface existed; a
            // recreated surface is only attached to the existing player.
            if (mediaPlayer == null) {
                openVideo();
            } else {
                Logger.d("in vplayer surfaceCreated====" + " mMediaPlayer != null");
                mediaPlayer.setDisplay(surfaceHolder);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            // after we return from this we can't use the surface any more
            Logger.d("in vplayer surfaceDestroyed====");
            // The player is kept but loses its display; openVideo refuses to run until a new
            // surface arrives.
            surfaceHolder = null;
            if (mediaController != null)
                mediaController.hide();
        }
    };

    public VPlayer(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public VPlayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VPlayer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    private void attachController() {
        if (mediaPlayer != null && mediaController != null) {
            mediaController.setMediaPlayer(this);
            // The controller is anchored to the parent view when there is one, otherwise to this
            // view.
            View anchorView = this.getParent() instanceof View ? (View) this.getParent() : this;
            mediaController.setAnchorView(anchorView);
            // The controller stays disabled until preparation finishes; onPrepared enables it.
            mediaController.setEnabled(prepared);
        }
    }

    private void initView() {
        videoWidth = 0;
        videoHeight = 0;
        getHolder().addCallback(surfaceCallback);
        getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        setFocusable(true);// 可以聚焦
        setFocusableInTouchMode(true);
        requestFocus();
    }

    /*
     * 开始缓冲视频到来了
     */
    private void openVideo() {
        Logger.d("=====openVideo====");
        // Needs both a URI and a surface; whichever arrives second (setVideoURI or surfaceCreated)
        // triggers the real open.
        if (videoUri == null || surfaceHolder == null) {
            return;
        }

        if (mediaPlayer != null) {
            // Any earlier player is released first, so only one MediaPlayer is held at a time.
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }

        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(preparedListener);
            mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
            // Reset before prepareAsync so that getters and controls treat the new player as not
            // ready until onPrepared.
            prepared = false;
            Logger.d("reset duration to -1 in openVideo");
            duration = -1;
            mediaPlayer.setOnCompletionListener(completionListener);
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnBufferingUpdateListener(bufferingListener);
            mediaPlayer.setOnInfoListener(infoListener);
            bufferPercent = 0;
            Map<String, String> headers = new HashMap<>();
            // Every request for the media URI carries the app's User-Agent header.
            headers.put("User-Agent", HttpConfig.getUserAgent());
            mediaPlayer.setDataSource(context, videoUri, headers);
            mediaPlayer.setDisplay(surfaceHolder);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            // Returns at once; preparedListener fires later on success and errorListener on
            // failure.
            mediaPlayer.prepareAsync();
            attachController();
        } catch (IOException ex) {
            Logger.e(ex, "Unable to open content: " + videoUri);
            // Open failures are routed through the same error path as playback errors, so the
            // controller hides and the user listener is told; prepared stays false.
            errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            return;
        } catch (IllegalArgumentException ex) {
            Logger.d("Unable to open content: " + videoUri, ex);
            errorListener.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return;
        }
    }

    private void toggleController() {
        if (mediaController.isShowing()) {
            mediaController.hide();
        } else {
            mediaController.show();
        }
    }

    /**
     * prepared is not cleared here, but every getter checks mediaPlayer for null first, so they
     * fall back to 0, -1 or false.
     */
    public void stopPlayback() {
        if (mediaPlayer != null) {
            Logger.d("vplayer stopPlayback");
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public void setLayoutSize(int width, int height) {
        // Requires layout params to be set already, which they are once the view has been added to
        // a parent.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = height;
        layoutParams.width = width;
        setLayoutParams(layoutParams);
    }

    @Override
    public boolean canPause() {
        // MediaController reads these to disable its pause and seek buttons, so keys and this
        // class's own methods are the only ways to pause or seek.
        return false;
    }

    @Override
    public boolean canSeekBackward() {
        return false;
    }

    @Override
    public boolean canSeekForward() {
        return false;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public int getBufferPercentage() {
        // Reports 0 once the player is gone, even if a percentage was recorded earlier.
        if (mediaPlayer != null)
            return bufferPercent;

        return 0;
    }

    @Override
    public int getCurrentPosition() {
        if (mediaPlayer != null && prepared) {
            return mediaPlayer.getCurrentPosition();
        } else {
            return 0;
        }
    }

    // -1 -> unknown duration
    @Override
    public int getDuration() {
        // Only a positive duration is cached; a value of 0 or below is fetched again on the next
        // call, and any call before preparation resets the cache to -1.
        if (mediaPlayer != null && prepared) {
            if (duration > 0) {
                return duration;
            } else {
                duration = mediaPlayer.getDuration();
                return duration;
            }
        }
        duration = -1;
        return duration;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public boolean isPlaying() {
        if (mediaPlayer != null && prepared) {
            return mediaPlayer.isPlaying();
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back, volume, menu and call keys bypass the player logic and get default handling.
        boolean isKeyCodeSupported = keyCode != KeyEvent.KEYCODE_BACK
                && keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN
                && keyCode != KeyEvent.KEYCODE_MENU && keyCode != KeyEvent.KEYCODE_CALL
                && keyCode != KeyEvent.KEYCODE_ENDCALL;
        if (prepared && isKeyCodeSupported && mediaPlayer != null && mediaController != null) {
            if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
                    || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
                if (mediaPlayer.isPlaying()) {
                    pause();
                    mediaController.show();
                } else {
                    start();
                    mediaController.hide();
                }
                // Only play/pause is consumed; stop and other keys also reach super.onKeyDown
                // after being handled here.
                return true;

            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP
                    && mediaPlayer.isPlaying()) {
                pause();
                mediaController.show();
            } else {
                toggleController();
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With an UNSPECIFIED spec the video size is used; AT_MOST and EXACTLY take the size from
        // the spec, so the view does not keep the video's aspect ratio.
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = getDefaultSize(videoHeight, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (prepared && (mediaPlayer != null) && (mediaController != null)) {
            toggleController();
        }

        // Returning false means the rest of the gesture is not delivered here, so each touch-down
        // toggles the controller once.
        return false;
    }

    @Override
    public boolean onTrackballEvent(MotionEvent ev) {
        if (prepared && (mediaPlayer != null) && (mediaController != null)) {
            toggleController();
        }

        return false;
    }

    @Override
    public void pause() {
        if ((mediaPlayer != null) && prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }

        // Also cancels a start still pending, so onPrepared or surfaceChanged will not begin
        // playback after the user pauses.
        startWhenPrepared = false;
    }

    @Override
    public void seekTo(int msec) {
        // Negative positions are ignored rather than clamped to 0.
        if (msec < 0) {
            return;
        }

        if ((mediaPlayer != null) && prepared) {
            mediaPlayer.seekTo(msec);
        } else {
            seekWhenPrepared = msec;
        }
    }

    public void setMediaController(MediaController controller) {
        // The previous controller is hidden before being replaced, so it does not stay on screen
        // detached.
        if (mediaController != null) {
            mediaController.hide();
        }
        mediaController = controller;
        attachController();
    }

    public void setSizeChangeListener(SizeChangeListener listener) {
        sizeChangeListener = listener;
    }

    public void setOnBufferingListener(MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener) {
        userBufferingListener = bufferingUpdateListener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener completionListener) {
        userCompletionListener = completionListener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener errorListener) {
        userErrorListener = errorListener;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener infoListener) {
        userInfoListener = infoListener;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener preparedListener) {
        userPreparedListener = preparedListener;
    }

    public void setVideoPath(String path) {
        setVideoURI(Uri.parse(path));
    }

    public void setVideoURI(Uri uri) {
        videoUri = uri;
        // Each new URI requests autostart and drops any seek left over from the previous one.
        startWhenPrepared = true;
        seekWhenPrepared = 0;
        openVideo();
        // onMeasure uses the video size, which stays 0x0 until the size listener or onPrepared
        // sets it.
        requestLayout();
        invalidate();
    }

    @Override
    public void start() {
        if ((mediaPlayer != null) && prepared) {
            mediaPlayer.start();
            startWhenPrepared = false;
        } else {
            // Before preparation, a start is only recorded; onPrepared or surfaceChanged carries
            // it out.
            startWhenPrepared = true;
        }
    }

    public interface SizeChangeListener {
        void onSizeChanged();
    }

}
