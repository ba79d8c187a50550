package com.cyrario.activities.capacity_video;

import android.app.Activity;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrario.R;
import com.cyrario.database.DB;
import com.cyrario.database.DB_CpPhoto;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import support.synapse.EndPointWeakSynapse;
import support.synapse.Info;
import support.synapse.InfoReceiver;

/**
 * Records an MP4 from the camera as soon as the preview surface exists, and shows the elapsed
 * time, updated once a second.
 */
public final class MakeCapVideoActivity extends Activity implements View.OnClickListener, SurfaceHolder.Callback, InfoReceiver {
	
	private SurfaceView mPreview = null;
	private final MediaRecorder mRecorder = new MediaRecorder();
	private TextView mTextTime = null;
	private Timer mTimer = new Timer();
	/**
	 * Reset in surfaceCreated when recording actually starts; this first value only covers timer
	 * ticks that arrive before then.
	 */
	private long startTime = SystemClock.elapsedRealtime();
	private Camera mCamera = null;
	/** Set once start() succeeds: only a recording recorder can be stopped. */
	private boolean mRecording = false;
	
	private final EndPointWeakSynapse updateTimerSynapse = new EndPointWeakSynapse(this);
	
	@Override
	public void onInfo( final Info... info ) {
		// Only ticks routed through updateTimerSynapse update the label.
		if ( info[0].isFrom( updateTimerSynapse.SENDER_ID ) ) {
			long msec = SystemClock.elapsedRealtime() - startTime;
			// Example: msec 125000 gives "2 min, 5 sec"; seconds wrap at 60 and minutes keep
			// growing.
			mTextTime.setText(String.valueOf(msec/(60*1000)) + " min, " + String.valueOf((msec/1000) % 60) + " sec");
		}
	}

	@Override
	protected void onCreate( final Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
		DB.get(this);
		setContentView(R.layout.make_cap_video_layout);
		
		mCamera = Camera.open();
		Camera.Parameters params = mCamera.getParameters();
		// The focus mode is set twice, once through the typed setter and once through the raw
		// "focus-mode" key, both to continuous video.
		params.setFocusMode( Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO );
		params.set("focus-mode", "continuous-video");
		mCamera.setParameters( params );
		mCamera.stopPreview();

		mTextTime = (TextView)findViewById( R.id.recordTimer );
		// The first tick comes after 1 s, then one every 1 s at a fixed rate on the Timer thread.
		mTimer.scheduleAtFixedRate( new TimerTask() {
			@Override
			public void run() {
				updateTimerSynapse.onInfo();
			}
		}, 1000, 1000);
		mPreview = (SurfaceView)findViewById( R.id.preview_video );
		
		// recording starts once the preview surface is created
		mPreview.getHolder().addCallback( this );
	}
	
	/**
	 * The recorder is configured on every start, since onStop resets it: coming back records anew,
	 * into a file of its own.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// hand the camera over to the recorder
		mCamera.unlock();
		// The recorder can only take the camera after unlock() on the line above.
		mRecorder.setCamera( mCamera );
        mRecorder.setAudioSource( MediaRecorder.AudioSource.MIC );
        mRecorder.setVideoSource( MediaRecorder.VideoSource.DEFAULT );
        // MediaRecorder needs the sources set before the output format, and the encoders and sizes
        // after it.
        mRecorder.setOutputFormat( MediaRecorder.OutputFormat.MPEG_4 );
        mRecorder.setAudioEncoder( MediaRecorder.AudioEncoder.AAC );
        mRecorder.setVideoEncoder( MediaRecorder.VideoEncoder.H264 );
        mRecorder.setVideoSize( 1280, 720 );
        // 768 * 1024 = 786432 bit/s for 1280x720 at 24 fps.
        mRecorder.setVideoEncodingBitRate( 768 * 1024 );
        mRecorder.setVideoFrameRate( 24 );
		// A random UUID gives each recording its own file in the DB_CpPhoto directory.
		String filename = UUID.randomUUID().toString() + ".mp4";
		mRecorder.setOutputFile(DB_CpPhoto.getDirectory() + "/" + filename );
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		if ( mRecording )
			mRecorder.stop();
		mRecording = false;
		// reset() puts the recorder back in its idle state; onStart configures it again.
		mRecorder.reset();
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		// The recorder is final and is released only here, so it cannot be used again after
		// destroy. The camera is locked back from it and given up, and the timer stops.
		mRecorder.release();
		mCamera.lock();
		mCamera.release();
		mTimer.cancel();
		super.onDestroy();
	}

	@Override
	public void onClick( final View v ) {
		
	}

	@Override
	public void surfaceCreated( final SurfaceHolder holder ) {
		// The preview display must be set before prepare().
		mRecorder.setPreviewDisplay( holder.getSurface() );
		try {
			mRecorder.prepare();
		} catch ( IOException ex ) {
			ex.printStackTrace();
			Toast.makeText(this, "Видео не записано", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		mRecorder.start();
		mRecording = true;
		// Timing restarts here so the label counts from the real start of recording.
		startTime = SystemClock.elapsedRealtime();
	}

	@Override
	public void surfaceChanged( final SurfaceHolder holder, final int format, final int width, final int height) {
	}

	@Override
	public void surfaceDestroyed( final SurfaceHolder holder ) {
		
	}

}
