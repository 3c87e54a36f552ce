/*
 * Records voice clips to AMR files in a per-contact directory on external storage, plays audio
 * files or asset descriptors through one MediaPlayer at a time, and caches incoming audio streams
 * as files in the same directory. The two-long constructor picks the directory and prepares a
 * recorder on a fresh file, so startRecording can begin at once. restartRecording finalizes the
 * current clip and prepares the next file, and release frees the recorder, player and SoundPool
 * and deletes the current record file. Both play methods are synchronized and stop the previous
 * player first; onCompletion and onError release the finished player and report to the stored
 * Callback.
 */
package com.mivinex.lvban.module.chat;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.SoundPool;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.mivinex.lvban.MessageSendIds;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class AudioHelper
  implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener
{
  static final int TYPE_21 = MessageSendIds.sendmassage;
  private AudioManager audioManager;
  private File audioDir;
  private File recordFile;
  /**
   * The single active playback player, or null when idle; replaced by playAsset and playFile and
   * cleared by stopPlaying, release and the completion and error handlers.
   */
  private MediaPlayer player;
  private MediaRecorder recorder;
  /**
   * Set only when a play call succeeds and never cleared, so any later completion or error is
   * reported to the last successful caller's callback.
   */
  private Callback callback;
  SoundPool soundPool;

  public static File fileOf(String path)
  {
    return new File(path);
  }

  /**
   * Copies the stream into the file one byte at a time through 8192-byte buffers and returns true
   * only if end of stream was reached with no IOException. Both streams are flushed and closed in
   * finally, which also closes the caller's stream; errors while closing are printed and do not
   * change the result.
   */
  private static boolean copyStream(File paramFile, InputStream paramInputStream)
  {
    BufferedInputStream localBufferedInputStream = null;
    BufferedOutputStream localBufferedOutputStream = null;
    boolean bool = false;
    try
    {
        localBufferedInputStream = new BufferedInputStream(paramInputStream, 8192);
        localBufferedOutputStream = new BufferedOutputStream(new FileOutputStream(paramFile), 8192);
        while (true)
        {
          int i = localBufferedInputStream.read();
          if (i == -1)
            break;
          localBufferedOutputStream.write(i);
        }
        bool = true;
    }
    catch (IOException ex)
    {
        ex.printStackTrace();
    }
    finally
    {
        try
        {
            if (localBufferedOutputStream != null)
            {
              localBufferedOutputStream.flush();
              localBufferedOutputStream.close();
            }
            if (localBufferedInputStream != null)
            {
                localBufferedInputStream.close();
            }
                
        }
        catch (IOException ex)
        {
            ex.printStackTrace();
        }
    }
    
    return bool;
  }

  @TargetApi(10)
  private void prepareRecorder()
  {
    // A previous record file that stayed empty is removed before a new one is made; a file holding
    // audio is kept.
    if ((this.recordFile != null) && (this.recordFile.length() <= 0L))
      this.recordFile.delete();
    StringBuilder localStringBuilder = new StringBuilder();
    // The condition is always true, so the name is always audio, the current millisecond time and
    // .amr, for example audio12345.amr.
    if (TextUtils.isEmpty((CharSequence)null))
    {
      String str1 = String.valueOf(System.currentTimeMillis());
      localStringBuilder.append("audio").append(str1).append(".amr");
    }
    else
    {
      localStringBuilder.append((String)null);
    }
    // With no audio directory there is no file and no recorder, so startRecording later returns
    // null.
    this.recordFile = (this.audioDir != null ? new File(this.audioDir, localStringBuilder.toString()) : null);
    if (this.recordFile == null)
      return;
    
    this.recorder = new MediaRecorder();
    // Source 1 is the microphone, and output format 3 with encoder 1 is AMR narrowband; both
    // branches of the version check set the same format.
    this.recorder.setAudioSource(1);
    if (Build.VERSION.SDK_INT >= 10)
      this.recorder.setOutputFormat(3);
    else
      this.recorder.setOutputFormat(3);
    if (Build.VERSION.SDK_INT >= 8)
      this.recorder.setAudioChannels(1);
    this.recorder.setAudioEncoder(1);
    // Recording stops by itself after 60000 ms, one minute.
    this.recorder.setMaxDuration(60000);
    this.recorder.setOutputFile(this.recordFile.getAbsolutePath());
    try
    {
      this.recorder.prepare();
      return;
    }
    catch (IllegalStateException localIllegalStateException)
    {
      localIllegalStateException.printStackTrace();
      return;
    }
    catch (IOException localIOException)
    {
        // On IOException the recorder and file are dropped, so startRecording returns null; an
        // IllegalStateException leaves both fields set.
        localIOException.printStackTrace();
        this.recorder.release();
        this.recorder = null;
        this.recordFile.delete();
        this.recordFile = null;
    }
  }

  /**
   * Returns the file being recorded into, or null without touching the recorder when no file was
   * prepared.
   */
  public final File startRecording()
  {
    if (this.recordFile == null)
      return this.recordFile;
    this.recorder.start();
    return this.recordFile;
  }

  /**
   * Returns the absolute path of a copy named by AppUtils.md5 of the key, or null for a null
   * stream, empty key, missing directory or failed copy. An existing file is returned without
   * reading the stream, so each key is written once; a failed copy's partial file is deleted.
   */
  public final String cacheAudio(InputStream paramInputStream, String paramString)
  {
    if ((paramInputStream == null) || (TextUtils.isEmpty(paramString)) || (this.audioDir == null))
      return null;
    String str = com.mivinex.lvban.AppUtils.md5(paramString);
    File localFile = new File(this.audioDir, str);
    if (localFile.exists())
      return localFile.getAbsolutePath();
    if (copyStream(localFile, paramInputStream))
        return localFile.getAbsolutePath();
    localFile.delete();
      
    return null;
  }

  /**
   * Runs a DelayedSoundPlayer built from this helper and the context on a new thread and returns
   * at once.
   */
  public final void downloadAsync(Context paramContext)
  {
    DelayedSoundPlayer localDelayedSoundPlayer = new DelayedSoundPlayer(this, paramContext);
    new Thread(localDelayedSoundPlayer).start();
  }

  /**
   * Plays the asset's byte range, looping when paramBoolean is true. If setting the source,
   * preparing or starting throws, the player is released, the field left null and false returned;
   * the callback is stored only on success.
   */
  public final synchronized boolean playAsset(AssetFileDescriptor paramAssetFileDescriptor, Callback paramCallback, boolean paramBoolean)
  {
    stopPlaying();
    this.player = new MediaPlayer();
    try
    {
      this.player.setDataSource(paramAssetFileDescriptor.getFileDescriptor(), paramAssetFileDescriptor.getStartOffset(), paramAssetFileDescriptor.getLength());
      this.player.setLooping(paramBoolean);
      this.player.prepare();
      this.player.start();
      this.player.setOnCompletionListener(this);
      this.player.setOnErrorListener(this);
      this.callback = paramCallback;
    }
    catch (IllegalArgumentException localIllegalArgumentException)
    {
      localIllegalArgumentException.printStackTrace();
      this.player.release();
      this.player = null;
      return false;
    }
    catch (IllegalStateException localIllegalStateException)
    {
      localIllegalStateException.printStackTrace();
      this.player.release();
      this.player = null;
      return false;
    }
    catch (IOException localIOException)
    {
        localIOException.printStackTrace();
      this.player.release();
      this.player = null;
      return false;
    }
    boolean bool = true;
    return bool;
  }

  /**
   * Same flow as playAsset for a path or URI string, without looping.
   */
  public final synchronized boolean playFile(String paramString, Callback paramCallback)
  {
    stopPlaying();
    this.player = new MediaPlayer();
    try
    {
      this.player.setDataSource(paramString);
      this.player.prepare();
      this.player.start();
      this.player.setOnCompletionListener(this);
      this.player.setOnErrorListener(this);
      this.callback = paramCallback;
    }
    catch (IllegalArgumentException localIllegalArgumentException)
    {
      localIllegalArgumentException.printStackTrace();
      this.player.release();
      this.player = null;
      return false;
    }
    catch (IllegalStateException localIllegalStateException)
    {
      localIllegalStateException.printStackTrace();
      this.player.release();
      this.player = null;
      return false;
    }
    catch (IOException localIOException)
    {
        localIOException.printStackTrace();
        this.player.release();
        this.player = null;
        return false;
    }
    boolean bool = true;
    return bool;
  }

  /**
   * Scales the recorder's peak since the last call from 0..32767 to 0..100 by integer division,
   * e.g. 16384 gives 1638400 / 32767 = 50; returns 0 when no recorder exists.
   */
  public final int getAmplitude()
  {
    if (this.recorder != null)
      return this.recorder.getMaxAmplitude() * 100 / 32767;
      
    return 0;
  }

  /**
   * Reads the duration in milliseconds by preparing a throwaway player on the path; it returns 0
   * if setting the source or preparing fails, and the player is released before returning.
   */
  public final int getDuration(String paramString)
  {
    int i = 0;
    MediaPlayer localMediaPlayer = new MediaPlayer();
    try
    {
      localMediaPlayer.setDataSource(paramString);
      localMediaPlayer.prepare();
      i = localMediaPlayer.getDuration();
    }
    catch (IllegalArgumentException localIllegalArgumentException)
    {
      localIllegalArgumentException.printStackTrace();
    }
    catch (IllegalStateException localIllegalStateException)
    {
        localIllegalStateException.printStackTrace();
    }
    catch (IOException localIOException)
    {
        localIOException.printStackTrace();
    }
    localMediaPlayer.reset();
    localMediaPlayer.release();
    return i;
  }

  /**
   * Stops and releases the active recorder, which finalizes its file, then prepares a new recorder
   * on a new file; the finished file is kept because prepareRecorder deletes only an empty one.
   */
  public final void restartRecording()
  {
    if (this.recorder != null)
    {
      this.recorder.stop();
      this.recorder.release();
      this.recorder = null;
    }
    prepareRecorder();
  }

  public final synchronized void stopPlaying()
  {
    if (this.player != null)
    {
      if (this.player.isPlaying())
        this.player.stop();
      this.player.release();
      this.player = null;
    }
  }

  /**
   * The recorder is released without stop and the current record file is deleted whatever its
   * size, so a clip survives only if restartRecording has already moved recording to a new file.
   */
  public final void release()
  {
    if (this.recorder != null)
    {
      this.recorder.release();
      this.recorder = null;
    }
    if (this.player != null)
    {
      this.player.release();
      this.player = null;
    }
    if (this.soundPool != null)
    {
      this.soundPool.release();
      this.soundPool = null;
    }
    if (this.recordFile != null)
      this.recordFile.delete();
  }

  /**
   * If the finished player is the active one the field is cleared as well; otherwise only that
   * player is released. The callback fires either way.
   */
  public final void onCompletion(MediaPlayer paramMediaPlayer)
  {
    if (paramMediaPlayer.equals(this.player))
    {
      this.player.stop();
      this.player.release();
      this.player = null;
    }
    else
    {
      paramMediaPlayer.stop();
      paramMediaPlayer.release();
    }
    if (this.callback != null)
    {
      this.callback.onComplete();
    }
  }

  /**
   * Same cleanup and callback as onCompletion.
   */
  public final boolean onError(MediaPlayer paramMediaPlayer, int paramInt1, int paramInt2)
  {
    if (paramMediaPlayer.equals(this.player))
    {
      this.player.stop();
      this.player.release();
      this.player = null;
    }
    else
    {
      paramMediaPlayer.stop();
      paramMediaPlayer.release();
    }
    if (this.callback != null)
    {
      this.callback.onComplete();
    }
    // Returning true keeps MediaPlayer from calling onCompletion as well.
    return true;
  }

  /**
   * Sets up no directory, recorder or SoundPool, so startRecording and cacheAudio return null and
   * release only frees a player.
   */
  public AudioHelper()
  {
  }

  /**
   * The directory is <external storage>/mivinex/lvban/contact/<paramLong1>/<paramLong2>/audio/.
   * mkdirs returns false for an existing directory, hence the exists check. The field is null when
   * storage is not mounted or the directory cannot be made.
   */
  public AudioHelper(long paramLong1, long paramLong2)
  {
    File localFile = null;
    if ("mounted".equals(Environment.getExternalStorageState()))
    {
      String str = "/mivinex/lvban/contact/" + paramLong1 + File.separatorChar + paramLong2 + File.separatorChar + "audio/";
      localFile = new File(Environment.getExternalStorageDirectory() + str);
      if ((!localFile.mkdirs()) && (!localFile.exists()))
        localFile = null;
    }
    this.audioDir = localFile;
    prepareRecorder();
    // Up to 10 simultaneous streams on stream type 3, STREAM_MUSIC.
    this.soundPool = new SoundPool(10, 3, 5);
  }

  /**
   * Mode 1 selects normal mode (0) and mode 2 in-call mode (2); any other value leaves the mode
   * unchanged. The AudioManager is fetched once from the application context and reused.
   */
  public final void setAudioMode(Context paramContext, int paramInt)
  {
    if (this.audioManager == null)
      this.audioManager = ((AudioManager)paramContext.getApplicationContext().getSystemService("audio"));
    
    if (paramInt == 1)
      this.audioManager.setMode(0);
    
    if (paramInt == 2)
      this.audioManager.setMode(2);
    
      return;
  }
}
