/*
 * Self-rescheduling MainActivity timers, chosen by mode. Mode 0 runs every 30 minutes. It
 * schedules a source-list refresh and, when the catalog is enabled and idle, reloads the catalog
 * if none has started yet or 30 minutes have passed. Any other mode runs every second. It advances
 * the hero carousel after 8 seconds without interaction, provided Home is shown with at least two
 * hero items and nothing covers it.
 */
package app.handlers;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.View;

import app.proxy.DataStore;
import app.proxy.SiteResolver;
import it.obbemex.tv.MainActivity;

import java.util.LinkedHashMap;

public final class PeriodicTask implements Runnable {
    public final int mode;
    public final MainActivity activity;

    public PeriodicTask(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        MainActivity activity = this.activity;

        switch (mode) {
            case 0:
                DataStore library = activity.library;
                LinkedHashMap sources = SiteResolver.cache;
                String url = library.getSourceListUrl();
                SiteResolver.scheduleRefresh(url, library);
                if (activity.catalogConfig.isEnabled() && !activity.loading && !activity.busy) {
                    long now = System.currentTimeMillis();
                    long started = activity.startedAt;
                    long interval = now - started;
                    // startedAt 0 means no refresh has started, so the first run is due at once.
                    // Otherwise 30 * 60_000 ms, which is 30 minutes, must have passed.
                    boolean due = started == 0 || interval >= 30 * 60_000L;
                    if (due) {
                        // On the first launch the refresh runs even if the catalog config is not
                        // ready. mainLaunch is then cleared, so later refreshes need isReady.
                        boolean allowed = activity.mainLaunch || activity.catalogConfig.isReady();
                        if (allowed) {
                            activity.mainLaunch = false;
                            // startedAt is set before refresh, which restarts the 30-minute
                            // window.
                            activity.startedAt = now;
                            activity.refresh(false);
                        }
                    }
                }
                // Reposted on every run, even when nothing was due, so the cycle keeps going.
                activity.handler.postDelayed(this, 30L * 60_000L);
                break;
            default:
                if (activity.heroContainer != null && activity.heroItems.size() >= 2 && activity.currentPage.equals("Home") && activity.catalogSection == null && activity.overlay == null) {
                    boolean windowFocused = activity.hasWindowFocus();
                    if (windowFocused) {
                        // Idle time is measured from lastInteraction on the uptime clock, with
                        // 8000 ms as the threshold.
                        long inactiveFor = SystemClock.uptimeMillis() - activity.lastInteraction;
                        if (inactiveFor >= 8000L) {
                            Rect visibleRect = new Rect();
                            boolean visible = activity.heroContainer.getGlobalVisibleRect(visibleRect);
                            // The hero must be at least half visible. For a 600 px container, at
                            // least 300 px must be on screen.
                            if (visible && visibleRect.height() >= activity.heroContainer.getHeight() / 2) {
                                View focus = activity.getCurrentFocus();
                                // While a view whose tag starts with "home:" has focus, the
                                // carousel stays put. String.valueOf turns a null tag into text
                                // instead of throwing.
                                boolean focusedHome = focus != null && String.valueOf(focus.getTag()).startsWith("home:");
                                if (!focusedHome) {
                                    activity.heroIndex++;
                                    activity.refreshHero();
                                }
                            }
                        }
                    }
                }
                // Reposted every second whether or not the hero moved.
                activity.handler.postDelayed(this, 1000L);
                break;
        }
    }
}
