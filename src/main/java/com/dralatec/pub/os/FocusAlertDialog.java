/*
 * AlertDialog whose window, on gaining focus, sets music volume back to 1.0 only when
 * Sound.bMusicOn() is true and STA.volume2 is above zero; losing focus only logs. Its protected
 * constructor limits creation to this package and subclasses.
 */
package com.dralatec.pub.os;

import android.app.AlertDialog;
import android.content.Context;

import com.badlogic.gdx.Gdx;

import st.STA;
import st.Sound;

public class FocusAlertDialog extends AlertDialog
{
    protected FocusAlertDialog(Context context)
    {
        super(context);
    }

    public void onWindowFocusChanged(boolean hasFocus)
    {
        if (hasFocus)
        {
            if (Sound.bMusicOn() && STA.volume2 > 0.0F)
            {
                Gdx.app.error("DCAlertDialog", "focused");
                Sound.setMusicVolume(1.0F);
            }
            else
            {
                Gdx.app.error("DCAlertDialog", "focused but volumn2 == 0");
            }
        }
        else
        {
            Gdx.app.error("DCAlertDialog", "unfocused");
        }
    }
}
