package it.galnetia.android.carlozampa.controller;

import android.media.MediaPlayer;

//Singleton per avere sempre lo stesso MediaPlayer
public class SingleMediaPlayer extends MediaPlayer
{
    /**
     * The constructor's assignment is overwritten when this initializer completes, so getInstance
     * returns this SingleMediaPlayer.
     */
    private static MediaPlayer mediaPlayer = new SingleMediaPlayer();

    private SingleMediaPlayer()
    {
        mediaPlayer = new MediaPlayer();
    }

    public static MediaPlayer getInstance()
    {
        return mediaPlayer;
    }
}
