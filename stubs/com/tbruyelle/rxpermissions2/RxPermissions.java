// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2, not served by any registry): asks the
// user for runtime permissions and emits whether all of them are granted.
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

/**
 * Each request gets its own code, kept within 0 to 255, whereas the library uses one fixed request
 * code for all of its requests.
 */
public class RxPermissions {

    private static final String FRAGMENT_TAG = "RxPermissions";

    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Emits once, on the main thread: true when every permission is granted. Permissions not yet
     * granted are asked for first; the answer is read from checkSelfPermission afterwards.
     */
    public Observable<Boolean> request(final String... permissions) {
        return Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) {
                List<String> missing = new ArrayList<>();
                for (String permission : permissions) {
                    if (!isGranted(permission)) {
                        missing.add(permission);
                    }
                }
                if (missing.isEmpty()) {
                    emitter.onNext(true);
                    emitter.onComplete();
                    return;
                }
                permissionsFragment().request(missing.toArray(new String[0]), permissions, emitter);
            }
        });
    }

    private boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    private PermissionsFragment permissionsFragment() {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        PermissionsFragment fragment = (PermissionsFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (fragment == null) {
            fragment = new PermissionsFragment();
            fragmentManager.beginTransaction().add(fragment, FRAGMENT_TAG).commitNowAllowingStateLoss();
        }
        return fragment;
    }

    /** A view-less fragment that receives the answer of the permission dialog. */
    public static class PermissionsFragment extends Fragment {

        private int nextRequestCode = 1;
        private final List<PendingRequest> pending = new ArrayList<>();

        void request(String[] missing, String[] all, ObservableEmitter<Boolean> emitter) {
            int requestCode = nextRequestCode++ & 0xff;
            pending.add(new PendingRequest(requestCode, all, emitter));
            requestPermissions(missing, requestCode);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            for (PendingRequest request : pending) {
                if (request.requestCode != requestCode) {
                    continue;
                }
                pending.remove(request);
                boolean granted = true;
                for (String permission : request.permissions) {
                    // grantResults is ignored here: every requested permission, including any
                    // already granted before the dialog, is read again with checkSelfPermission,
                    // whereas the library takes each answer from grantResults.
                    granted &= ContextCompat.checkSelfPermission(requireContext(), permission)
                            == PackageManager.PERMISSION_GRANTED;
                }
                request.emitter.onNext(granted);
                request.emitter.onComplete();
                return;
            }
        }
    }

    private static class PendingRequest {
        final int requestCode;
        final String[] permissions;
        final ObservableEmitter<Boolean> emitter;

        PendingRequest(int requestCode, String[] permissions, ObservableEmitter<Boolean> emitter) {
            this.requestCode = requestCode;
            this.permissions = permissions;
            this.emitter = emitter;
        }
    }
}
