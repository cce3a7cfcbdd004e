/*
 * Handles the notification-tap broadcast by storing the attached NotificationContent and bringing
 * the app forward. It compares the class name of the top running activity with the app's package
 * name. If the app is already in front, it reopens MainActivity unless Contants reports a locked
 * screen; otherwise it launches SplashActivity. Any other action is only logged.
 */
package com.valririo.changyou.support.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.valririo.changyou.support.Contants;
import com.valririo.changyou.support.activity.MainActivity;
import com.valririo.changyou.support.activity.SplashActivity;
import com.valririo.changyou.support.bean.NotificationContent;

import java.util.List;

public class MyBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // 获取当前包名
        String packageName = getPackageName(context);
        // 获取当前类名
        String topActivityClassName = getTopActivityName(context);

        // Logs every incoming action, including actions ignored below.
        Contants.getLogUtilInstance().d(intent.getAction());

        // Putting the constant first means a null action simply fails the test instead of
        // throwing.
        if (Contants.NOTIFICATION_START_APP.equals(intent.getAction())) {// 接收
            // Notification点击事件
            // 接收Notification数据
            NotificationContent msg = (NotificationContent) intent
                    .getSerializableExtra("NotificationContent");

            // Saved before the launch decision, so it is kept even when the locked-screen case
            // starts nothing.
            Contants.setNotification(msg);// 保存数据
            try {
                // 如果当前类名以当前包名开头,
                if (packageName != null && topActivityClassName != null
                        && topActivityClassName.startsWith(packageName)) {
                    if (!Contants.isLockScreen()) {
                        Intent i = new Intent(context,
                                MainActivity.class);
                        // NEW_TASK is required because a receiver's context is not an activity.
                        // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity and closes the
                        // activities above it, instead of stacking a new one.
                        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(i);
                    }
                } else {// 否则启动程序
                    Intent i = new Intent(context, SplashActivity.class);
                    // Also needs NEW_TASK, since the receiver has no activity context to start
                    // from.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                    context.startActivity(i);
                }

            } catch (Exception e) {
                // A failure to start an activity is printed and swallowed, so the receiver still
                // returns normally.
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取当前运行的Activity名字(类名)
     *
     * @param context
     * @return
     */
    private String getTopActivityName(Context context) {
        // 获取应用所在进程管理器
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // 获取当前正在运行的Activity
        List<ActivityManager.RunningTaskInfo> rti = activityManager.getRunningTasks(1);
        // 判断集合不为空
        if (rti != null && !rti.isEmpty()) {
            // Only one task was requested, so index 0 is the most recent task.
            ComponentName comp = rti.get(0).topActivity;
            // 获取类名
            String className = comp.getClassName();

            return className;
        }
        // Returned when no task is reported, which sends onReceive to the splash branch.
        return null;
    }

    /**
     * 获取当期运行的包名
     *
     * @param context
     * @return
     */
    private String getPackageName(Context context) {
        // Used as the prefix that onReceive tests the top class name against.
        return context.getPackageName();
    }
}
