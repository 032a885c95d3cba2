package androidx.core.app;

/**
 * JobIntentService whose work queue survives a job that was already finished by the system
 * (dequeueWork then throws SecurityException on some devices): such work is dropped.
 */
public abstract class SafeJobIntentService extends JobIntentService {

    @Override
    GenericWorkItem dequeueWork() {
        try {
            return super.dequeueWork();
        } catch (SecurityException e) {
            return null;
        }
    }
}
