/*
 * Keeps one shared instance that records microphone audio to a temporary file on external storage
 * and plays that file back at changed rates. grabar deletes the previous file and records to a new
 * one. detener stops and releases the recorder, then opens the file with a MediaPlayer to measure
 * its length for getDuration. Both reproducir methods replace the SoundPool and play the current
 * file once it has loaded, storing stream ids that detenerReproduccion uses to stop playback.
 * grabar must run before detener, because detener uses the recorder and file that grabar sets.
 */
package com.cynero.cambiadorvoz.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.os.Environment;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

public class VoiceManager {

    /**
     * Created by the first getInstance call, so only the first caller's context is kept.
     * RecordingActivity passes the application context.
     */
    private static VoiceManager instance = null;
    private Context context;
    private File archivo;
    private MediaRecorder recorder;
    /**
     * In milliseconds; stays 0 until a detener call measures a file, and keeps its old value if
     * measuring fails.
     */
    private long duration;
    private SoundPool soundPool;
    private int streamID;
    private int streamID2;

    private VoiceManager(Context context){
        this.context = context;
        this.duration = 0;
        this.archivo = null;
    }

    public static VoiceManager getInstance(Context context){
        if(instance == null){
            instance = new VoiceManager(context);
        }
        return instance;
    }

    public File getArchivo() {
        return archivo;
    }


    public void grabar(){
        // Removes the previous recording, so only one temporary file remains from this manager.
        if(archivo != null){
            archivo.delete();
        }

        // MediaRecorder must be configured in this order: source, format, encoder, output file,
        // prepare, then start.
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

        File path = Environment.getExternalStorageDirectory();
        try {
            // createTempFile inserts a random part between the prefix and the suffix, so each
            // recording gets a new name.
            archivo = File.createTempFile("temporal", ".mp3", path);
        } catch (IOException e) {
            // Nothing records; detener still releases the recorder.
            return;
        }

        recorder.setOutputFile(archivo.getAbsolutePath());

        try {
            recorder.prepare();
        } catch (IOException e) {
            // archivo already points at the new empty file, so later playback attempts use that
            // file.
            return;
        }

        recorder.start();
    }

    public void detener(){
        try {
            // stop throws a RuntimeException when no valid audio was captured, for example when it
            // is called right after start. The exception is swallowed so that release still runs.
            recorder.stop();
        } catch (RuntimeException e) {
        }
        recorder.release();

        FileInputStream fis;
        FileDescriptor fd;

        try {
            // Reopens the finished recording only to read its length.
            fis = new FileInputStream(archivo.getAbsolutePath());
            fd = fis.getFD();
            MediaPlayer mediaPlayer = new MediaPlayer();

            try {
                mediaPlayer.setDataSource(fd);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Blocking prepare. Any failure in this outer try leaves duration unchanged.
            mediaPlayer.prepare();
            this.duration = mediaPlayer.getDuration();
            mediaPlayer.release();
            fis.close();
        } catch (Exception e) {
        }

    }

    public long getDuration() {
        return duration;
    }

    /**
     * Playback starts only after SoundPool finishes loading the file.
     */
    public void reproducir(final float rate) {
        // Every call creates a new SoundPool, releasing the previous one and its streams.
        if(archivo == null){
            return;
        }
        if(soundPool != null){
            soundPool.release();
        }
        // Allows up to 4 simultaneous streams on the music stream type.
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
        final int soundId = soundPool.load(this.archivo.getAbsolutePath(),1);

        AudioManager mgr = (AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE);
        final float volume = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool,
                                       int sampleId, int status) {
                // Priority 1, loop 0 (play once). SoundPool accepts rates from 0.5 to 2.0; for
                // example, 2.0 plays the recording at double speed and higher pitch.
                streamID = VoiceManager.this.soundPool.play(soundId, volume, volume, 1, 0, rate);

            }
        });
    }

    /**
     * Plays the same sample twice at once: one stream at volume 1 and the given rate, the other at
     * volume2 and rate2.
     */
    public void reproducir(final float rate, final float rate2, final float volume2) {
        if(archivo == null){
            return;
        }
        if(soundPool != null){
            soundPool.release();
        }
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
        final int soundId = soundPool.load(this.archivo.getAbsolutePath(),1);

        AudioManager mgr = (AudioManager)this.context.getSystemService(Context.AUDIO_SERVICE);
        final float volume = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool,
                                       int sampleId, int status) {
                streamID = VoiceManager.this.soundPool.play(soundId, 1, 1, 1, 0, rate);
                // Both streams start in the same callback, so the two versions of the voice play
                // together.
                streamID2 = VoiceManager.this.soundPool.play(soundId, volume2, volume2, 1, 0, rate2);
            }
        });
    }

    /**
     * Does nothing before the first playback; otherwise stops the latest playback's streams.
     */
    public void detenerReproduccion() {
        if(soundPool != null){
            // Stops the stored stream ids of the most recent playback.
            soundPool.stop(streamID);
            soundPool.stop(streamID2);
        }
    }

}
