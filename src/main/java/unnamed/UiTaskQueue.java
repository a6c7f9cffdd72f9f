/*
 * Keeps two static lists of pending runnables, each guarded by its own lock, plus entry points
 * that fill or drain them. addTask and bindDismissTask queue into tasks and addDismissTask into
 * dismissTasks, and each attaches a dismiss listener to the dialog built around the new entry.
 * When AccountApi reports it is locked, nothing is queued. pollTasks and pollAndRun check account
 * status on a background thread; back on the UI thread they either run and clear every queued task
 * or log out and reset the toolbar subtitle. requestString makes one request/response exchange
 * through CryptoHelper.
 */
package unnamed;

import android.app.Activity;
import android.os.SystemClock;
import android.widget.TextView;

import bin.mt.mtza.App;
import bin.mt.mtza.BaseActivity;
import bin.mt.mtza.Main;
import bin.mt.mtza.R;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class UiTaskQueue {
   /**
    * Drained by pollTasks and pollAndRun. Every access synchronizes on the list itself.
    */
   private static final ArrayList<Runnable> tasks = new ArrayList<>();
   /**
    * Drained synchronously by pollAndRun on the calling thread.
    */
   private static final ArrayList<Runnable> dismissTasks = new ArrayList<>();

   /**
    * Sends a type-16 packet whose entry 0 holds the session token, with code and mode written
    * right after it and no entries of their own. A response type of 0 returns the string that
    * follows the type byte; 1 and any other value throw with different messages.
    */
   static String requestString(int code, int mode) throws IOException {
      CryptoHelper crypto = new CryptoHelper();
      if (!crypto.connected) {
         throw new IOException(App.instance.getString(R.string.str0173));
      } else {
         PacketWriter request = new PacketWriter((short)16);
         request.writeStringEntry(0, AccountApi.getSessionToken());
         request.writeUShort(code);
         request.writeByte(mode);
         PacketReader response;
         try {
            response = crypto.send(request, 0);
         } finally {
            crypto.close();
         }
         // readString continues from the cursor that readTypeByte left after the type byte.
         byte type = response.readTypeByte();
         if (type == 0) {
            return response.readString();
         } else if (type == 1) {
            throw new IOException(App.instance.getString(R.string.str01ff));
         } else {
            throw new IOException(App.instance.getString(R.string.str0174));
         }
      }
   }

   /**
    * The background thread records the timestamp and makes up to ten status checks, sleeping
    * before each. A status of -1 moves on to the next attempt. Any other nonzero status logs out
    * and ends the loop. Status 0 runs the queued tasks and ends only if the timestamp has changed
    * since the start; otherwise it keeps polling.
    */
   public static void pollAndRun(final Activity activity) {
      (new Thread(() -> {
         long timestamp = AccountApi.getTimestamp();
         int[] delays = {};

         for(int attempt = 0; attempt < 10; ++attempt) {
            SystemClock.sleep(delays[attempt]);
            int status = AccountApi.checkStatus(activity);
            if (status != -1) {
               if (status != 0) {
                  activity.runOnUiThread(() -> {
                     AccountApi.logout();
                     SessionTracker.reset();
                     // When the caller is not Main, the subtitle is updated through Main's weak
                     // reference, if one is still alive.
                     if (activity instanceof Main) {
                        ((Main)activity).toolbarView.setSubtitle(R.string.str0306);
                     } else {
                        WeakReference<Main> mainRef = Main.instanceRef;
                        if (mainRef != null) {
                           Main main = mainRef.get();
                           if (main != null) {
                              main.toolbarView.setSubtitle(R.string.str0306);
                           }
                        }
                     }

                     EventLogger.record();
                  });
                  return;
               } else if (timestamp != AccountApi.getTimestamp()) {
                  activity.runOnUiThread(() -> {
                     Runnable[] pending;
                     synchronized(tasks) {
                        // Copy and clear under the lock, then run outside it, so a task that
                        // touches the list cannot deadlock or disturb the iteration.
                        pending = tasks.toArray(new Runnable[tasks.size()]);
                        tasks.clear();
                     }

                     for (Runnable task : pending) {
                        task.run();
                     }

                     EventLogger.record();
                  });
                  return;
               }
            }
         }

      })).start();
      // Runs right away on the calling thread without waiting for the polling thread started
      // above.
      Runnable[] pending;
      synchronized(dismissTasks) {
         pending = dismissTasks.toArray(new Runnable[dismissTasks.size()]);
         dismissTasks.clear();
      }

      for (Runnable task : pending) {
         task.run();
      }

   }

   /**
    * Shows an error when the package name is 18 characters long, or when authentication fails or
    * returns a code below 570425345. Otherwise it starts a BindingTask with the auth result.
    */
   public static void startCheck(BaseActivity activity, int requestCode) {
      if (activity.getPackageName().length() == 18) {
         activity.showError(new String(new char[]{}));
      } else {
         AuthResult result = AuthClient.auth(activity, "", true);
         if (!result.isSuccess() || !(result.getCode() >= 570425345)) {
            activity.showError(new String(new char[]{}));
         } else {
            result.setToken("");
            (new BindingTask(activity, requestCode, result)).execute();
         }
      }

   }

   static final void removeTask(Runnable task) {
      synchronized(tasks) {
         tasks.remove(task);
      }

   }

   /**
    * The tracker goes into tasks, not dismissTasks, so a later poll runs it along with the other
    * tasks.
    */
   public static void bindDismissTask(AlertDialogWrapper dialog, TextView view) {
      if (!AccountApi.isLocked()) {
         DismissTracker tracker = new DismissTracker(dialog);
         synchronized(tasks) {
            tasks.add(tracker);
         }

         dialog.setOnDismissListener(new RemoveDismissListener(tracker, view));
      }
   }

   /**
    * A single status check: -1 does nothing, 0 runs and clears every queued task, and any other
    * value logs out.
    */
   public static void pollTasks(Activity activity) {
      new Thread(() -> {
         int status = AccountApi.checkStatus(activity);
         if (status != -1) {
            if (status == 0) {
               activity.runOnUiThread(() -> {
                  Runnable[] pending;
                  synchronized(tasks) {
                     pending = tasks.toArray(new Runnable[tasks.size()]);
                     tasks.clear();
                  }

                  for (Runnable task : pending) {
                     task.run();
                  }

                  EventLogger.record();
               });
            } else {
               activity.runOnUiThread(() -> {
                  AccountApi.logout();
                  SessionTracker.reset();
                  if (activity instanceof Main) {
                     ((Main)activity).toolbarView.setSubtitle(R.string.str0306);
                  } else {
                     WeakReference<Main> mainRef = Main.instanceRef;
                     if (mainRef != null) {
                        Main main = mainRef.get();
                        if (main != null) {
                           main.toolbarView.setSubtitle(R.string.str0306);
                        }
                     }
                  }

                  EventLogger.record();
               });
            }
         }

      }).start();
   }

   public static void showPrompt(BaseActivity activity, int requestCode) {
      (new ActivityTask(activity, requestCode)).execute();
   }

   static final void removeDismissTask(Runnable task) {
      synchronized(dismissTasks) {
         dismissTasks.remove(task);
      }

   }

   /**
    * Removes the task from tasks only. 800 ms later, on the view's thread, it refreshes the view's
    * text from MemberDialog.getExpireText.
    */
   static final void removeAndReset(Runnable task, TextView view) {
      synchronized(tasks) {
         tasks.remove(task);
      }

      view.postDelayed(() -> view.setText(MemberDialog.getExpireText()), 800L);
   }

   public static void addDismissTask(AlertDialogWrapper dialog) {
      if (!AccountApi.isLocked()) {
         DismissTracker tracker = new DismissTracker(dialog);
         synchronized(dismissTasks) {
            dismissTasks.add(tracker);
         }

         dialog.setOnDismissListener(new DismissListener(tracker));
      }
   }

   /**
    * A ViewTask wrapping the view is queued in tasks and tied to the dialog through its dismiss
    * listener.
    */
   public static void addTask(AlertDialogWrapper dialog, TextView view) {
      if (!AccountApi.isLocked()) {
         ViewTask task = new ViewTask(view);
         synchronized(tasks) {
            tasks.add(task);
         }

         dialog.setOnDismissListener(new TaskDismissListener(task));
      }
   }

   public static void runAction(AppSettings settings, Main main, String value) {
      (new RemoteCall(main, value, settings)).execute();
   }
}
