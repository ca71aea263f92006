/*
 * Callbacks for the consent dialog's agree and refuse buttons.
 */
package com.solravik.wpunityplayer.GrantDialog;

public interface IGrantListener {
    void onGrant();

    void onRefuse();
}
