package net.fenrevo.lites;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.util.Arrays;

import models.STA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * Starts the app under Robolectric as Android would and prints what its main screen shows. Not a
 * test of the suite (its name does not end in Test); the README's start command runs it:
 * mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // Robolectric has created the manifest's Application, MyApp, and called its onCreate.
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo resolved = app.getPackageManager().resolveActivity(launcher, 0);
        launcher.setClassName(app, resolved.activityInfo.name);
        Class<? extends Activity> main = (Class<? extends Activity>) Class.forName(resolved.activityInfo.name);
        Activity activity = Robolectric.buildActivity(main, launcher).setup().get();

        // The permission dialog: the user allows what the app asks for.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request != null) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }

        System.out.println("Screen:   " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (closed)" : ""));
        System.out.println("Panel:    " + text(activity.findViewById(R.id.tv_panel_header)));
        System.out.println("Date:     " + text(activity.findViewById(R.id.digitalDate)));
        GridView grid = (GridView) activity.findViewById(R.id.grid);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            STA sta = (STA) grid.getAdapter().getItem(i);
            System.out.println("Station " + sta.staId + ": name \"" + text(item.findViewById(R.id.name))
                    + "\", light " + sta.light + ", time \"" + text(item.findViewById(R.id.updatetime)) + "\"");
        }
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
