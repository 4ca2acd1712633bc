/*
 * Shows a player's video in a TextureView, sizes itself to the video's aspect ratio and relays
 * player events to its listener interfaces. setVideoURI picks a source type from the last path
 * segment and calls init, which builds a new player and MediaSource and starts preparing; prepare
 * receives this view, through which it can call setRenderers or onPlayerError. The texture's
 * Surface and the renderer meet in setVideoSurface, which sends only once firstRenderer exists, so
 * whichever of setSurface and setRenderers comes second delivers the surface. getPlaybackState
 * combines playerStatus with the player's own state, and updateState notifies StateListeners only
 * when that result or playWhenReady changes.
 */
package com.elmetia.video.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.elmetia.core.AppLocale;
import com.elmetia.video.player.CodecCounters;
import com.elmetia.video.player.DecoderEvents;
import com.elmetia.video.player.EmptyRenderer;
import com.elmetia.video.player.MetadataOutput;
import com.elmetia.video.player.PlaybackException;
import com.elmetia.video.player.Player;
import com.elmetia.video.player.Player.ExoPlayerFactory;
import com.elmetia.video.player.Player.PlayerEventListener;
import com.elmetia.video.player.Renderer;
import com.elmetia.video.player.VideoRenderer;
import com.elmetia.video.player.renderer.event.DecoderInit;
import com.elmetia.video.player.renderer.event.DecoderInputFormat;
import com.elmetia.video.player.format.Format;
import com.elmetia.video.player.format.VideoRendererListener;
import com.elmetia.video.player.source.ExoPlayer;
import com.elmetia.video.player.metadata.callback.MetadataCallback;
import com.elmetia.video.player.bandwidth.BandwidthMeter;
import com.elmetia.video.player.util.PlayerHelper;
import com.elmetia.video.player.util.Util;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 使用ExoPlayer自定义播放器View
 */

@TargetApi(14)
public class KTVideoViewExo extends TextureView implements VideoRendererListener,
		ExoPlayer.PlayerListener, MetadataCallback<Map<String, Object>>,
		BandwidthMeter.EventListener, PlayerEventListener, MetadataOutput.Listener, DecoderEvents.Listener {

	/**
	 * Width-to-height ratio that onMeasure fits the view to; 0 means unset and leaves the measured
	 * size alone.
	 */
	public float aspectRatio;
	// Renderer building status: 1 idle, 2 building, 3 built.
	public int playerStatus;

	public PlayerHelper playerHelper;
	public Player player;

	/**
	 * Last unapplied rotation reported by onVideoSizeChanged.
	 */
	public int videoRotation;

	/**
	 * Position the new player seeks to in init before preparing.
	 */
	public long startPosition;
	public boolean pendingPrepare;
	/**
	 * Read by init and applied to each new player; later changes go through setPlayWhenReady, play
	 * or pause.
	 */
	public boolean playWhenReady;

	/**
	 * Last state reported to StateListeners by updateState; init resets it to 1.
	 */
	public int playbackState;

	/**
	 * Last playWhenReady value reported by updateState.
	 */
	public boolean playing;

	public Uri uri;

	public MediaSource mediaSource;
	public Handler mainHandler;

	/**
	 * Recreated by every init; CopyOnWriteArrayList lets callbacks iterate a snapshot while
	 * listeners are added or removed.
	 */
	public CopyOnWriteArrayList<StateListener> listeners;
	public ErrorListener errorListener;
	public VideoEventListener eventListener;
	public MetadataListener metadataListener;

	/**
	 * Renderer 0 of the last setRenderers call; null while renderers are being built, which keeps
	 * setVideoSurface from sending.
	 */
	public Renderer firstRenderer;

	public BandwidthMeter bandwidthMeter;
	/**
	 * Taken from the first VideoRenderer among renderers 0 and 1, else null.
	 */
	public CodecCounters codecCounters;

	/**
	 * Wraps the current SurfaceTexture; null before the texture is available and after it is
	 * destroyed or release runs.
	 */
	public Surface surface;

	/**
	 * Track format last accepted through onInputFormatChanged; cleared by each preparePlayer.
	 */
	public Format format;

	/**
	 * Chosen by setVideoURI and read by createMediaSource; only SourceTypeHLS and TYPE_OTHER
	 * produce a source.
	 */
	public int sourceType = SourceTypeHLS;

	private static final int SourceTypeHLS = 2;

	public KTVideoViewExo(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setKeepScreenOn(true);
		setSurfaceTextureListener(new SurfaceTextureListener() {
			@Override
			public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
				// Sent without waiting; if no renderers exist yet, setRenderers sends the stored
				// surface later.
				setSurface(new Surface(surfaceTexture));
			}

			@Override
			public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

			}

			@Override
			public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
				// The renderer lets go of the Surface before it is released. Returning true lets the
				// TextureView release the SurfaceTexture itself.
				if (surface != null) {
					// The field is cleared first because setVideoSurface sends the field's value,
					// so the blocking message carries null; only after it returns is the old
					// Surface released.
					Surface destroyed = surface;
					surface = null;
					setVideoSurface(true);
					destroyed.release();
				}
				return true;
			}

			@Override
			public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

			}
		});
	}

	/**
	 * Builds a new source and player for the current uri and sourceType, then prepares at once;
	 * an earlier source is stopped and its player released. The listener list is recreated, so
	 * StateListeners added before this call are dropped.
	 */
	public void init(Context context) {
		if (player != null) {
			mediaSource.stop();
			player.release();
		}
		mediaSource = createMediaSource(context);
		player = ExoPlayerFactory.create(4, 1000, 1000);
		player.addListener(this);
		playerHelper = new PlayerHelper(player);
		mainHandler = new Handler();
		listeners = new CopyOnWriteArrayList<StateListener>();
		// Both status fields start idle, so the first updateState compares against state 1.
		playbackState = 1;
		playerStatus = 1;
		player.setPlaybackOptions(2, -1);
		// Seeking before prepare makes playback start at startPosition.
		player.seekTo(startPosition);
		pendingPrepare = true;

		if (pendingPrepare) {
			preparePlayer();
			pendingPrepare = false;
		}
		// Applies the stored playWhenReady flag to the new player.
		setPlayWhenReady(playWhenReady);
	}

	public void setSurface(Surface surface) {
		this.surface = surface;
		setVideoSurface(false);
	}

	public int getRendererType(int index) {
		return player.getRendererType(index);
	}

	/**
	 * Restarts renderer building: a player with built renderers is stopped, the source is stopped,
	 * format and firstRenderer are cleared, and status 2 is published through updateState before
	 * prepare gets this view. With firstRenderer null, surface changes during building stay only
	 * in the surface field until setRenderers sends them.
	 */
	public void preparePlayer() {
		if (playerStatus == 3) {
			player.stop();
		}
		mediaSource.stop();
		format = null;
		firstRenderer = null;
		playerStatus = 2;
		updateState();
		mediaSource.prepare(this);
	}

	// Installs the built renderers in the player.
	void setRenderers(Renderer[] renderers, BandwidthMeter bandwidthMeter) {
		// Expects an array of at least four entries; each null slot becomes an EmptyRenderer, so
		// no slot handed to the player is null.
		for (int i = 0; i < 4; i++) {
			if (renderers[i] == null) {
				// Convert a null renderer to a dummy renderer.
				renderers[i] = new EmptyRenderer();
			}
		}

		// Complete preparation.
		firstRenderer = renderers[0];
		codecCounters = firstRenderer instanceof VideoRenderer ? ((VideoRenderer) firstRenderer)
				.codecCounters
				: renderers[1] instanceof VideoRenderer ? ((VideoRenderer) renderers[1]).codecCounters
				: null;
		this.bandwidthMeter = bandwidthMeter;
		// Sent before player.setRenderers, so a surface that arrived during building goes to
		// renderer 0.
		setVideoSurface(false);
		player.setRenderers(renderers);
		playerStatus = 3;
	}

	// Internal methods.
	void onPlayerError(Exception e) {
		// Unlike onPlaybackError, this also reaches errorListener and publishes the idle status
		// through updateState.
		if (errorListener != null) {
			errorListener.onError(e);
		}
		for (StateListener s : listeners) {
			s.onError(e);
		}
		playerStatus = 1;
		updateState();
	}

	public void initPlayer() {
		init(getContext());
	}

	public void setPlayWhenReady(boolean b) {
		player.setPlayWhenReady(b);
	}

	/**
	 * Releases the Surface here as well as the player; a later onSurfaceTextureDestroyed then
	 * finds surface null and sends no renderer message.
	 */
	public void release() {
		mediaSource.stop();
		// Reset status.
		playerStatus = 1;
		if (surface != null) {
			surface.release();
			surface = null;
		}
		player.release();
	}

	public int getPlaybackState() {
		// While the renderers are being built, or are built but the player is still idle, report state 2.
		if (playerStatus == 2) {
			return 2;
		}
		int state = player.getPlaybackState();
		if (playerStatus == 3 && state == 1) {
			return 2;
		}
		return state;
	}

	public Format getFormat() {
		return format;
	}

	public BandwidthMeter getBandwidthMeter() {
		return bandwidthMeter;
	}

	public CodecCounters getCodecCounters() {
		return codecCounters;
	}

	public long getCurrentPosition() {
		return player.getCurrentPosition();
	}

	public long getBufferdPosition() {
		return player.getBufferedPosition();
	}

	public void pause() {
		player.setPlayWhenReady(false);
	}

	public View getView() {
		return this;
	}

	public void play() {
		player.setPlayWhenReady(true);
	}

	public void stop() {
		player.stop();
	}

	public void setVideoURI(Uri uri) {
		this.uri = uri;

		// The last segment excludes query and fragment: .../video.m3u8?k=v gives video.m3u8 and so
		// HLS (2), while .../clip.mp4 or a uri with no path segment gives TYPE_OTHER (3).
		String lastPathSegment = uri.getLastPathSegment();
		if (lastPathSegment == null) {
			sourceType = TYPE_OTHER;
		} else if (lastPathSegment.endsWith(".m3u8")) {
			sourceType = SourceTypeHLS;
		} else {
			sourceType = TYPE_OTHER;
		}

		// Uses the context from AppLocale rather than this view's own.
		init(AppLocale.getContext());
	}

	/**
	 * Each call adds another listener to the current player, so repeated calls stack; a later init
	 * creates a new player without it. onCompletion receives null in place of a MediaPlayer.
	 */
	public void setOnCompletionListener(final MediaPlayer.OnCompletionListener listener) {
		player.addListener(new PlayerEventListener() {
			@Override
			public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
				switch (playbackState) {
					case 5:
						listener.onCompletion(null);
						break;
					default:
						break;
				}
			}

			@Override
			public void onPlaybackError(PlaybackException e) {

			}

			@Override
			public void onFirstFrame() {

			}
		});
	}

	public long getDuration() {
		return player.getDuration();
	}

	public void seekTo(int i) {
		player.seekTo((long) i);
	}

	Handler getMainHandler() {
		return mainHandler;
	}


	@Override
	public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
		// Raw player changes go through updateState, which drops repeats.
		updateState();
	}

	@Override
	public void onPlaybackError(PlaybackException e) {
		// Resets status and informs StateListeners only; neither errorListener nor updateState is
		// involved here.
		playerStatus = 1;
		for (StateListener l : listeners) {
			l.onError(e);
		}
	}

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
                                   float pixelWidthHeightRatio) {
        this.videoRotation = unappliedRotationDegrees;
        for (StateListener l : listeners) {
            l.onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
        }
		// With a nonzero rotation the view is rotated and the ratio inverted: 1280x720 at 90
		// degrees with pixel ratio 1 gives 720/1280 = 0.5625, unrotated it gives 1280/720 ≈ 1.78.
		// A zero divisor falls back to ratio 1.
		if (unappliedRotationDegrees != 0) {
			super.setRotation(unappliedRotationDegrees);
			setAspectRatio(width == 0 ? 1 : (height * pixelWidthHeightRatio / width));
		} else {
			setAspectRatio(height == 0 ? 1 : (width * pixelWidthHeightRatio / height));
		}
    }

	@Override
	public void onDroppedFrames(int count, long elapsedMs) {
		if (eventListener != null) {
			eventListener.onDroppedFrames(count, elapsedMs);
		}
	}

	@Override
	public void onBytesTransferred(int bytes, long bitrateEstimate, long elapsedMs) {
		if (eventListener != null) {
			eventListener.onBytesTransferred(bytes, bitrateEstimate, elapsedMs);
		}
	}

	@Override
	public void onInputFormatChanged(int trackType, Format format, int trackSelectionReason, long mediaTimeMs) {
		if (eventListener != null) {
			// Without an eventListener nothing is stored or reported; track type 0 also updates
			// format, type 1 only reports, and other types are ignored.
			if (trackType == 0) {
				this.format = format;
				eventListener.onFormatAccepted(format, trackSelectionReason, mediaTimeMs);
			} else if (trackType == 1) {
				eventListener.onFormatRejected(format, trackSelectionReason, mediaTimeMs);
			}
		}
	}

	@Override
	public void onAudioDecoderInit(VideoRenderer.Info info) {
		if (errorListener != null) {
			errorListener.onAudioDecoderInit(info);
		}
	}

	@Override
	public void onVideoDecoderInit(DecoderInit decoderInit) {
		if (errorListener != null) {
			errorListener.onAudioError(decoderInit);
		}
	}

	@Override
	public void onVideoInputFormatChanged(DecoderInputFormat decoderInputFormat) {
		if (errorListener != null) {
			errorListener.onVideoError(decoderInputFormat);
		}
	}

	@Override
	public void onAudioUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {

	}

	@Override
	public void onCryptoError(MediaCodec.CryptoException e) {
		if (errorListener != null) {
			errorListener.onCryptoError(e);
		}
	}

	@Override
	public void onDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
		if (eventListener != null) {
			eventListener.onDecoderInitialized(decoderName, initializedTimestampMs, initializationDurationMs);
		}
	}

	@Override
	public void onLoadError(int sourceId, IOException e) {
		if (errorListener != null) {
			errorListener.onLoadError(sourceId, e);
		}
	}

	@Override
	public void onFirstFrame() {
	}

	@Override
	public void onSurfaceUpdated(Surface surface) {

	}

	@Override
	public void onDecoderInputFormatChanged(int trackType, long bytesLoaded, int totalEndpoints, int totalReensureCycles, Format format, long loadMs, long mediaTimeMs) {
		if (eventListener != null) {
			eventListener.onDecoderInputFormatChanged(trackType, bytesLoaded, totalEndpoints, totalReensureCycles, format, loadMs, mediaTimeMs);
		}
	}

	@Override
	public void onDecoderEventDetailed(int trackType, long droppedFrameCount, int maxConsecutiveDroppedFrameCount, int downstreamFormatChangeCount, Format format, long totalLoadStartedTimeMs, long totalBytesLoaded, long totalFirstLoadTimeMs, long totalLastLoadTimeMs) {
		if (eventListener != null) {
			eventListener.onDecoderEventDetailed(trackType, droppedFrameCount, maxConsecutiveDroppedFrameCount, downstreamFormatChangeCount, format, totalLoadStartedTimeMs, totalBytesLoaded, totalFirstLoadTimeMs, totalLastLoadTimeMs);
		}
	}

	@Override
	public void onRenderStarted(int trackType, long bytesLoaded) {
	}

	@Override
	public void onMetadata(Map<String, Object> metadata) {
		if (metadataListener != null && getRendererType(3) != -1) {
			metadataListener.onMetadata(metadata);
		}
	}

	/**
	 * init creates one, preparePlayer stops it and then calls prepare with this view, and init and
	 * release call stop on it.
	 */
	public interface MediaSource {
		void prepare(KTVideoViewExo player);

		void stop();
	}

	/**
	 * Listeners are notified before the stored values change, so each change is reported once and
	 * a call with nothing changed sends nothing; while building, the state reads as 2.
	 */
	public void updateState() {
		boolean newPlaying = player.getPlayWhenReady();
		int playbackState = getPlaybackState();
		if (playing != newPlaying || this.playbackState != playbackState) {
			for (StateListener s : listeners) {
				s.onPlayerStateChanged(newPlaying, playbackState);
			}
			playing = newPlaying;
			this.playbackState = playbackState;
		}
	}

	/**
	 * Waits for delivery only when blocking is true, as on texture destruction; setSurface and
	 * setRenderers send without waiting.
	 */
	public void setVideoSurface(boolean blocking) {
		if (firstRenderer == null)
			return;

		// Message type 1 hands the surface to the renderer.
		if (blocking) {
			player.blockingSendMessage(firstRenderer, 1, surface);
		} else {
			player.sendMessage(firstRenderer, 1, surface);
		}
	}

	/**
	 * Throws IllegalStateException for any other sourceType; uri must already be set, as
	 * setVideoURI does. HLS gets the uri as a string, the other type gets the Uri itself.
	 */
	public MediaSource createMediaSource(Context context) {
		String userAgent = Util.getUserAgent(context, "ExoPlayerDemo");
		switch (sourceType) {
			case SourceTypeHLS:
				return new HlsMediaSource(context, userAgent, uri.toString());
			case TYPE_OTHER:
				return new ExtractorMediaSource(context, userAgent, uri);
			default:
				throw new IllegalStateException("Unsupported type: " + sourceType);
		}
	}

	/**
	 * Receives load, crypto and decoder callbacks forwarded by this view, plus onError from
	 * onPlayerError.
	 */
	public interface ErrorListener {
		void onLoadError(int sourceId, IOException e);

		void onCryptoError(MediaCodec.CryptoException e);

		void onAudioDecoderInit(VideoRenderer.Info info);

		void onAudioError(DecoderInit decoderInit);

		void onVideoError(DecoderInputFormat decoderInputFormat);

		void onError(Exception e);
	}

	public interface VideoEventListener {
		void onDecoderInputFormatChanged(int trackType, long bytesLoaded, int totalEndpoints, int totalReensureCycles, Format format, long loadMs, long mediaTimeMs);

		void onDecoderEventDetailed(int trackType, long droppedFrameCount, int maxConsecutiveDroppedFrameCount, int downstreamFormatChangeCount, Format format, long totalLoadStartedTimeMs, long totalBytesLoaded, long totalFirstLoadTimeMs, long totalLastLoadTimeMs);

		void onDroppedFrames(int count, long elapsedMs);

		void onBytesTransferred(int bytes, long bitrateEstimate, long elapsedMs);

		void onFormatAccepted(Format format, int trackSelectionReason, long mediaTimeMs);

		void onFormatRejected(Format format, int trackSelectionReason, long mediaTimeMs);

		void onDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs);
	}

	/**
	 * Held in listeners; gets size changes, errors from both error paths and deduplicated state
	 * changes from updateState.
	 */
	public interface StateListener {
		void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);

		void onError(Exception e);

		void onPlayerStateChanged(boolean playWhenReady, int playbackState);
	}

	public interface MetadataListener {
		void onMetadata(Map<String, Object> metadata);
	}

	/**
	 * Only a changed value requests layout, so repeated reports of the same ratio cause no
	 * relayout.
	 */
	public void setAspectRatio(float aspectRatio) {
		if (aspectRatio != this.aspectRatio) {
			this.aspectRatio = aspectRatio;
			super.requestLayout();
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = super.getMeasuredWidth();
		int height = super.getMeasuredHeight();
		if (aspectRatio == 0) {
			// Aspect ratio not set.
			return;
		}

		int newWidth = width;
		int newHeight = height;
		float viewAspectRatio = (float) width / height;
		// Relative mismatch between the wanted and measured ratios: a 1000x1000 view with
		// aspectRatio 1.78 gives 0.78, above the 1% tolerance, so height becomes 1000/1.78 ≈ 561;
		// a negative value narrows the width instead.
		float aspectDeformation = aspectRatio / viewAspectRatio - 1;
		boolean rotated = getRotation() != 0;

		// Outside the allowed tolerance the view is fitted to the aspect ratio.
		if (Math.abs(aspectDeformation) > MAX_ASPECT_RATIO_DEFORMATION_FRACTION) {
			if (aspectDeformation > 0) {
				newHeight = (int) (width / aspectRatio);
			} else {
				newWidth = (int) (height * aspectRatio);
			}
		}
		// When rotation is nonzero the computed width and height are swapped, as the view is drawn
		// turned.
		super.onMeasure(MeasureSpec.makeMeasureSpec(rotated ? newHeight : newWidth, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(rotated ? newWidth : newHeight, MeasureSpec.EXACTLY));

	}

	private static final int TYPE_OTHER = 3;

	/**
	 * The maximum fraction by which the view can be deformed.
	 */
	private static final float MAX_ASPECT_RATIO_DEFORMATION_FRACTION = 0.01f;
}
