/*
 * Drives the started game activity with two Back presses under a temporary security manager whose
 * checkExit throws. This lets the first exit dialog be cancelled and the second confirmed without
 * ending the test JVM. pressBack checks that each press is consumed and brings up a new, showing
 * exit dialog. The earlier security manager is put back in finally, whether or not the assertions
 * pass.
 */
package com.taltazo.fumo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Dialog;
import android.view.KeyEvent;

import cn.evmevex.commsdk.merge.platform.view.dialog.CustomExitGameDialog;

import java.security.Permission;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The Back key on the game screen asks through the SDK's exit dialog; "continue" keeps the
 * game, "exit" ends the process. System.exit is trapped so that the test JVM lives on.
 */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {

    /** Thrown instead of ending the JVM. */
    private static class ExitTrapped extends SecurityException {
        /**
         * The status passed to System.exit, kept so the test can check it.
         */
        final int status;

        ExitTrapped(int status) {
            super("System.exit(" + status + ")");
            this.status = status;
        }
    }

    @Test
    public void backKeyAsksThenContinueKeepsTheGameAndExitEndsIt() throws Exception {
        FumoMainActivity main = AppHost.startGame();
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Allows every other permission, so that only exits are stopped.
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitTrapped(status);
            }
        });
        try {
            Dialog ask = pressBack(main);
            AppHost.click(ask, "find_pwd_cancel_btn");
            AppHost.idleUntil("the dialog to close", () -> !ask.isShowing());
            assertFalse(main.isFinishing());

            Dialog again = pressBack(main);
            try {
                AppHost.click(again, "find_pwd_confirm_btn");
                // Reached only if the confirm click returned without System.exit being called.
                fail("exit did not end the process");
            } catch (ExitTrapped e) {
                assertEquals(0, e.status);
            }
        } finally {
            System.setSecurityManager(before);
        }
    }

    private static Dialog pressBack(FumoMainActivity main) {
        // The dialog that was showing before this press, so a dialog left from an earlier press is
        // not taken as the new one.
        Dialog shown = AppHost.latestDialog();
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Dialog dialog = AppHost.latestDialog();
        assertTrue(dialog != shown && dialog instanceof CustomExitGameDialog && dialog.isShowing());
        return dialog;
    }
}
