/*
 * Keeps a process-wide registry of broadcast receivers, indexed both by receiver and by action.
 * getInstance creates one shared instance under LOCK. registerReceiver and unregisterReceiver
 * update both maps together while holding the receiverFilters monitor, so the two indexes stay
 * consistent. dispatchPending takes a snapshot of the queued PendingTask list under the same
 * monitor and clears it.
 */
package com.alibaba.security.biometrics.build;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.HashMap;

public final class LocalBroadcastManager {

    /**
     * Guards only the creation of the singleton; the maps and the pending list are guarded by the
     * receiverFilters monitor.
     */
    public static final  Object                                       LOCK                        = new Object();
    public static        LocalBroadcastManager                        instance;
    public final         Context                                      context;
    /**
     * Receiver to every filter it was registered with; unregisterReceiver uses it to find that
     * receiver's actions without scanning every action list.
     */
    public final         HashMap<BroadcastReceiver, ArrayList<IntentFilter>> receiverFilters;
    /**
     * Action string to the records of receivers whose filters list that action.
     */
    public final         HashMap<String, ArrayList<ReceiverRecord>>         actionReceivers;
    public final         ArrayList<PendingTask>                            pendingTasks;
    public LocalBroadcastManager(Context context) {
        receiverFilters = new HashMap<>();
        actionReceivers = new HashMap<>();
        pendingTasks = new ArrayList<>();
        this.context = context;
        // Builds a BroadcastHandler bound to the context's main looper.
        new BroadcastHandler(this, context.getMainLooper());
    }

    public static void flush(LocalBroadcastManager manager) {
        manager.dispatchPending();
    }

    /**
     * Wraps the application context so the shared instance does not hold a caller's activity; the
     * first caller's context is kept, and later context arguments are ignored.
     */
    public static LocalBroadcastManager getInstance(Context context) {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new LocalBroadcastManager(context.getApplicationContext());
            }
            return instance;
        }
    }

    /**
     * Duplicates are kept: registering the same receiver twice adds a second filter and a second
     * set of records. A filter with no actions is stored under the receiver but is added to no
     * action list.
     */
    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        synchronized (receiverFilters) {
            // One record is shared by every action of this filter.
            ReceiverRecord entry = new ReceiverRecord(filter, receiver);
            ArrayList<IntentFilter> filters = receiverFilters.get(receiver);
            if (filters == null) {
                filters = new ArrayList<IntentFilter>(1);
                receiverFilters.put(receiver, filters);
            }
            filters.add(filter);
            for (int i = 0; i < filter.countActions(); i++) {
                String action = filter.getAction(i);
                ArrayList<ReceiverRecord> entries = actionReceivers.get(action);
                if (entries == null) {
                    entries = new ArrayList<ReceiverRecord>(1);
                    actionReceivers.put(action, entries);
                }
                entries.add(entry);
            }
        }
    }

    /**
     * Removes every registration of the receiver, matching records by identity; an unknown
     * receiver is a no-op.
     */
    public void unregisterReceiver(BroadcastReceiver receiver) {
        synchronized (receiverFilters) {
            ArrayList<IntentFilter> filters = receiverFilters.remove(receiver);
            if (filters == null) {
                return;
            }
            for (int i = 0; i < filters.size(); i++) {
                IntentFilter filter = filters.get(i);
                for (int j = 0; j < filter.countActions(); j++) {
                    String action = filter.getAction(j);
                    ArrayList<ReceiverRecord> receivers =
                            actionReceivers.get(action);
                    if (receivers != null) {
                        for (int k = 0; k < receivers.size(); k++) {
                            if (receivers.get(k).receiver == receiver) {
                                receivers.remove(k);
                                // Steps back so the element shifted into slot k is checked too:
                                // with records [A, A, B] and A removed, k=0 removes the first A,
                                // goes back to 0, removes the second A, then leaves B.
                                k--;
                            }
                        }
                        // Drops empty lists, so the map holds only actions that still have at
                        // least one receiver.
                        if (receivers.size() <= 0) {
                            actionReceivers.remove(action);
                        }
                    }
                }
            }
        }
    }

    /**
     * Copies and clears the queue under the lock, so tasks queued later wait for the next call; it
     * returns at once when the queue is empty.
     */
    public final void dispatchPending() {
        PendingTask[] tasks;
        do {
            synchronized (receiverFilters) {
                int tasksSize = pendingTasks.size();
                if (tasksSize <= 0) {
                    return;
                }
                tasks = new PendingTask[tasksSize];
                pendingTasks.toArray(tasks);
                pendingTasks.clear();
            }
        } while (tasks.length <= 0);
        PendingTask task = tasks[0];
        // pending entries carry no data to dispatch
        throw null;
    }

    private static class PendingTask {
    }

    /**
     * Pairs one registered filter with its receiver and is stored in every action list that the
     * filter names.
     */
    private static class ReceiverRecord {

        public final IntentFilter filter;
        public final BroadcastReceiver receiver;

        public ReceiverRecord(IntentFilter _filter, BroadcastReceiver _receiver) {
            filter = _filter;
            receiver = _receiver;
        }

        /**
         * Produces text in the form Receiver{<receiver> filter=<filter>}.
         */
        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder(128);
            builder.append("Receiver{");
            builder.append(receiver);
            builder.append(" filter=");
            builder.append(filter);
            builder.append("}");
            return builder.toString();
        }
    }
}
