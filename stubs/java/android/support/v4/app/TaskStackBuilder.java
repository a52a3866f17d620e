// Stand-in for the Android support library's TaskStackBuilder (not served by any registry here):
// the framework's android.app.TaskStackBuilder builds the stack, which is started with
// Context.startActivities as the support library does.
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class TaskStackBuilder {

    private final Context context;
    private final android.app.TaskStackBuilder builder;

    private TaskStackBuilder(Context context) {
        this.context = context;
        builder = android.app.TaskStackBuilder.create(context);
    }

    public static TaskStackBuilder create(Context context) {
        return new TaskStackBuilder(context);
    }

    public TaskStackBuilder addNextIntent(Intent nextIntent) {
        builder.addNextIntent(nextIntent);
        return this;
    }

    public TaskStackBuilder addParentStack(Class<? extends Activity> sourceActivityClass) {
        builder.addParentStack(sourceActivityClass);
        return this;
    }

    /**
     * An empty stack is not refused here; the support library throws.
     */
    public void startActivities() {
        context.startActivities(builder.getIntents());
    }
}
