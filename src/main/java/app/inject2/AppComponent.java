/*
 * Creates the root dependency container from a module holder and settings. Its constructor fills
 * each field with a binding object tied back to this component by an integer key. Most bindings
 * come from CallSession.provide. Three use LockCache: two of these are wrapped in a Builder that
 * starts with Builder.unset, and one is stored directly. getContext reads the Android Context held
 * by the module holder.
 */
package app.inject2;

import android.content.Context;

import holder.ModuleHolder;

import settings.Settings;

import support.CallSession;
import support.ContextHolder;

import lazy.Builder;
import lazy.FileIo;

import cache.LockCache;

import dagger.internal.Preconditions;

public final class AppComponent {
    /**
     * Points to this same instance, so callers and bindings share one reference to the component.
     */
    public final AppComponent self;
    public final ModuleHolder host;
    public final Settings settings;
    public final FileIo contextLazy;
    public final FileIo appLazy;
    public final FileIo resourcesLazy;
    public final FileIo cacheStore;
    public final FileIo prefsLazy;
    public final FileIo networkLazy;
    public final FileIo executorLazy;
    public final FileIo dbLazy;
    public final FileIo fileLazy;
    public final FileIo pathLazy;
    public final FileIo clockLazy;
    public final FileIo loggerLazy;
    public final FileIo pageLazy;
    public final FileIo sessionStore;
    public final FileIo keyLazy;
    public final FileIo tokenLazy;
    public final FileIo imageLazy;
    public final FileIo jsonLazy;
    public final LockCache lockCache;
    public final FileIo workerLazy;
    public final FileIo schedulerLazy;
    public final FileIo parserLazy;
    public final FileIo encoderLazy;
    public final FileIo decoderLazy;

    /**
     * Keys 0 to 23 are each used exactly once across the CallSession.provide calls and the three
     * LockCache objects. Every binding receives this component before the constructor finishes, so
     * at that moment any field assigned later in the constructor is still null.
     */
    public AppComponent(ModuleHolder host, Settings settings) {
        // Read once and used as the starting value of both Builders below.
        Object unset = Builder.unset;
        AppComponent appComponent = this;
        this.self = appComponent;
        this.host = host;
        this.settings = settings;
        this.contextLazy = CallSession.provide(appComponent, 1);
        this.appLazy = CallSession.provide(appComponent, 0);
        this.resourcesLazy = CallSession.provide(appComponent, 5);
        // caching provider that starts out unset
        LockCache cache1 = new LockCache(appComponent, 7, 10);
        Builder builder1 = new Builder();
        builder1.initial = unset;
        builder1.factory = cache1;
        this.cacheStore = builder1;
        this.prefsLazy = CallSession.provide(appComponent, 8);
        this.networkLazy = CallSession.provide(appComponent, 9);
        this.executorLazy = CallSession.provide(appComponent, 10);
        this.dbLazy = CallSession.provide(appComponent, 6);
        this.fileLazy = CallSession.provide(appComponent, 12);
        this.pathLazy = CallSession.provide(appComponent, 13);
        this.clockLazy = CallSession.provide(appComponent, 11);
        this.loggerLazy = CallSession.provide(appComponent, 17);
        this.pageLazy = CallSession.provide(appComponent, 16);
        // Built the same way as cacheStore, here with key 18, so sessionStore is also a Builder
        // over a LockCache.
        LockCache cache3 = new LockCache(appComponent, 18, 10);
        Builder builder2 = new Builder();
        builder2.initial = unset;
        builder2.factory = cache3;
        this.sessionStore = builder2;
        this.keyLazy = CallSession.provide(appComponent, 19);
        this.tokenLazy = CallSession.provide(appComponent, 15);
        this.imageLazy = CallSession.provide(appComponent, 20);
        this.jsonLazy = CallSession.provide(appComponent, 14);
        // The key 4 LockCache is kept as-is, not wrapped in a Builder, so callers get the
        // LockCache itself rather than a FileIo.
        this.lockCache = new LockCache(appComponent, 4, 10);
        this.workerLazy = CallSession.provide(appComponent, 3);
        this.schedulerLazy = CallSession.provide(appComponent, 2);
        this.parserLazy = CallSession.provide(appComponent, 21);
        this.encoderLazy = CallSession.provide(appComponent, 22);
        this.decoderLazy = CallSession.provide(appComponent, 23);
    }

    /**
     * The cast throws ClassCastException if host.module is not a ContextHolder. checkNotNull
     * throws NullPointerException if the held context is null, so this either returns a non-null
     * Context or throws.
     */
    public final Context getContext() {
        Context context = ((ContextHolder) this.host.module).context;
        Preconditions.checkNotNull(context);
        return context;
    }
}
