/*
 * Receives marked link URLs tapped inside GrantDialog's page.
 */
package com.solravik.wpunityplayer.GrantDialog;

public interface ICustomClickListener {
    void onClickCallback(String url);
}
