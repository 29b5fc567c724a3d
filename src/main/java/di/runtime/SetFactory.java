/*
 * Builds the set of values from a group of providers once, on the first get, and then hands out
 * read-only views of that set.
 */
package di.runtime;

import java.util.Collection;
import java.util.Collections;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import providers.Provider;

public final class SetFactory<T> implements Provider {
    public volatile Set<Provider<T>> providers = Collections.newSetFromMap(new ConcurrentHashMap<>());
    public volatile Set<T> instances = null;

    public SetFactory(Collection<Provider<T>> providers) {
        // Duplicate providers collapse into one entry. A null element makes addAll throw
        // NullPointerException, because the set is backed by a ConcurrentHashMap.
        this.providers.addAll(providers);
    }

    @Override
    public Set<T> get() {
        if (instances == null) {
            synchronized (this) {
                if (instances == null) {
                    // The set is filled before it is published, so no caller sees it partly filled.
                    Set<T> built = Collections.newSetFromMap(new ConcurrentHashMap<>());
                    synchronized (this) {
                        // Equal values from different providers collapse into one element, and a
                        // null value throws NullPointerException. If any provider throws,
                        // instances stays null and the providers are kept, so the next get starts
                        // over.
                        for (Provider<T> provider : providers) {
                            built.add(provider.get());
                        }
                        instances = built;
                        providers = null;
                    }
                }
            }
        }

        // Each call wraps the same built set in a new unmodifiable view.
        return Collections.unmodifiableSet(instances);
    }
}
