package com.dorlebex.hitfit.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import org.aiven.framework.controller.control.imp.Facede;
import org.aiven.framework.model.controlMode.imp.Notification;
import org.aiven.framework.model.controlMode.interf.IMediator;
import org.aiven.framework.model.controlMode.interf.INotification;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    static class Recorder implements IMediator {
        final String interest;
        INotification received;
        boolean onMainLooper;

        Recorder(String interest) {
            this.interest = interest;
        }

        @Override
        public String getMediatorName() {
            return "recorder-" + interest;
        }

        @Override
        public String[] listNotificationInterests() {
            return new String[]{interest};
        }

        @Override
        public void handNotification(INotification notification) {
            received = notification;
            onMainLooper = Looper.myLooper() == Looper.getMainLooper();
        }
    }

    @Test
    public void publicCommandIsRelayedOnMainLooperToInterestedMediatorsOnly() throws Exception {
        Recorder interested = new Recorder("RES_PROJECT_PUBLIC");
        Recorder other = new Recorder("NOTIFY_HOME_TOP_DATA_RET");
        Facede.getInstance().registerMediator(interested);
        Facede.getInstance().registerMediator(other);
        final Object payload = new Object();
        try {
            // Sent from a worker thread: the command the application registered runs there,
            // the mediators get the relayed notification only once the main looper runs.
            Thread sender = new Thread(new Runnable() {
                @Override
                public void run() {
                    Facede.getInstance().sendNotification(new Notification("CMD_PROJECT_PUBLIC", "me", 7, payload));
                }
            });
            sender.start();
            sender.join();
            assertNull(interested.received);
            ShadowLooper.idleMainLooper();

            assertEquals("RES_PROJECT_PUBLIC", interested.received.getName());
            assertEquals(7, interested.received.getType());
            assertSame(payload, interested.received.getObj());
            assertTrue(interested.onMainLooper);
            assertNull(other.received);
        } finally {
            Facede.getInstance().removeMediator(interested);
            Facede.getInstance().removeMediator(other);
        }
    }

    @Test
    public void previousAndNextDayCrossMonthAndYearEndsInBothFormats() {
        assertEquals("2024-02-29", DateUtils.getPreviousDay("2024-03-01"));
        assertEquals("2023-02-28", DateUtils.getPreviousDay("2023-03-01"));
        assertEquals("2024-02-01", DateUtils.getNextDay("2024-01-31"));
        assertEquals("20231231", DateUtils.getPreviousDay("20240101"));
        assertEquals("20240101", DateUtils.getNextDay("20231231"));
        assertEquals("20240430", DateUtils.getPreviousDay("20240501"));
    }

    @Test
    public void md5IsLowercaseHexKeepingLeadingZeros() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", StringUtils.md5("abc"));
        assertEquals("00411460f7c92d2124a67ea0f4cb5f85", StringUtils.md5("363"));
    }
}
