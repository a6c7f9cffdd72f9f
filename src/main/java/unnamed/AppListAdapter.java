/*
 * Adapts the owner's list of recorded ActivityInfo entries to a list view, each row showing a
 * label and the activity's class name. Rows are recycled through tags: the row view's tag holds
 * the title view, and the title view's tag holds the name view. When an activity has no label, the
 * app label is looked up in a package-to-ApplicationInfo cache kept on the owner and shared by all
 * rows, with the package name as last resort.
 */
package unnamed;

import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bin.mt.mtza.R;

import java.util.HashMap;
import java.util.Iterator;

public final class AppListAdapter extends BaseAdapter
{
    final ActivityRecorderDialog owner;
    
    public AppListAdapter(final ActivityRecorderDialog owner) {
        this.owner = owner;
    }
    
    @Override
    public final int getCount() {
        return this.owner.activities.size();
    }
    
    @Override
    public final Object getItem(final int n) {
        return this.owner.activities.get(n);
    }
    
    @Override
    public final long getItemId(final int n) {
        // Positions serve as ids, so an id names a different activity once the owner's list is
        // rebuilt.
        return n;
    }
    
    @Override
    public final View getView(final int n, View convertView, final ViewGroup group) {
        TextView titleView;
        TextView nameView;
        if (convertView == null) {
            convertView = this.owner.ui.activity.getLayoutInflater().inflate(R.layout.layout008a, group, false);
            titleView = (TextView) convertView.findViewById(R.id.id0197);
            nameView = (TextView) convertView.findViewById(R.id.id0157);
            convertView.setTag(titleView);
            titleView.setTag(nameView);
        }
        else {
            titleView = (TextView) convertView.getTag();
            nameView = (TextView) titleView.getTag();
        }
        final ActivityInfo activityInfo = this.owner.activities.get(n);
        CharSequence label = activityInfo.loadLabel(this.owner.ui.activity.getPackageManager());
        // An empty activity label is replaced by its application's label, looked up below.
        if (TextUtils.isEmpty(label)) {
            final ActivityRecorderDialog owner = this.owner;
            final String packageName = activityInfo.packageName;
            // Built lazily once per owner. MATCH_UNINSTALLED_PACKAGES means
            // uninstalled packages are included.
            if (owner.appInfoCache == null) {
                owner.appInfoCache = new HashMap<String, ApplicationInfo>();
                owner.packageManager = owner.ui.activity.getPackageManager();
                final Iterator<ApplicationInfo> iterator = owner.packageManager.getInstalledApplications(PackageManager.MATCH_UNINSTALLED_PACKAGES).iterator();
                while (iterator.hasNext()) {
                    final ApplicationInfo obj = iterator.next();
                    owner.appInfoCache.put(obj.packageName, obj);
                }
            }
            ApplicationInfo applicationInfo;
            // A package missing from the cache, such as one installed after the cache was built,
            // triggers a full rescan of installed apps. Only a match is added, so a package that
            // is never found costs a rescan on every bind.
            if ((applicationInfo = owner.appInfoCache.get(packageName)) == null) {
                final Iterator<ApplicationInfo> iterator2 = owner.packageManager.getInstalledApplications(PackageManager.MATCH_UNINSTALLED_PACKAGES).iterator();
                while (iterator2.hasNext()) {
                    final ApplicationInfo obj2 = iterator2.next();
                    if (!obj2.packageName.equals(packageName)) {
                        continue;
                    }
                    owner.appInfoCache.put(obj2.packageName, obj2);
                    applicationInfo = obj2;
                    break;
                }
            }
            if (applicationInfo != null) {
                label = applicationInfo.loadLabel(owner.packageManager);
            }
            else {
                // The raw package name is shown when no installed app matches.
                label = packageName;
            }
        }
        titleView.setText(label);
        nameView.setText(activityInfo.name);
        return convertView;
    }
}
