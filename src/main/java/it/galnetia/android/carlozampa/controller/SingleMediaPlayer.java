package it.galnetia.android.carlozampa.controller;

import android.media.MediaPlayer;

//Singleton per avere sempre lo stesso MediaPlayer
public class SingleMediaPlayer extends MediaPlayer
{
    /**
     * The constructor assigns the same instance that this initializer then stores, so getInstance
     * returns this SingleMediaPlayer.
     */
    private static MediaPlayer mediaPlayer = new SingleMediaPlayer();

    private SingleMediaPlayer()
    {
        mediaPlayer = this;
    }

    public static MediaPlayer getInstance()
    {
        return mediaPlayer;
    }
}
