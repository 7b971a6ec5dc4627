/*
 * Holds bindings tied to a Host and built against the root AppComponent. The constructor creates
 * eighteen ProviderFactory objects, using keys 0 to 17 once each. Every one gets the value 16.
 * Fifteen are stored as lazy fields. The other three are attached to ActiveCounter instances
 * instead of being kept in fields.
 */
package app.inject2;

import counter.ActiveCounter;

import host.Host;

import provider.ProviderFactory;

import lazy.FileIo;
import lazy.Lazies;

public final class ProviderRegistry {
    public final Host host;
    public final FileIo firstLazy;
    public final FileIo secondLazy;
    public final FileIo thirdLazy;
    public final ActiveCounter firstRegistry;
    public final ActiveCounter secondRegistry;
    public final ActiveCounter thirdRegistry;
    public final FileIo fourthLazy;
    public final FileIo fifthLazy;
    public final FileIo sixthLazy;
    public final FileIo seventhLazy;
    public final FileIo eighthLazy;
    public final FileIo ninthLazy;
    public final FileIo tenthLazy;
    public final FileIo eleventhLazy;
    public final FileIo twelfthLazy;
    public final FileIo thirteenthLazy;
    public final FileIo fourteenthLazy;
    public final FileIo fifteenthLazy;

    /**
     * The host is assigned first, so every factory that receives this can already read it, while
     * lazy fields assigned later are still null at that point.
     */
    public ProviderRegistry(AppComponent appComponent, Host host) {
        this.host = host;
        this.firstLazy = Lazies.lazy(new ProviderFactory(2, 16, appComponent, this));
        this.secondLazy = Lazies.lazy(new ProviderFactory(1, 16, appComponent, this));
        this.thirdLazy = Lazies.lazy(new ProviderFactory(4, 16, appComponent, this));
        // All three counters are built with the same arguments, 15 and false. Each must exist
        // before attach is called on it below.
        this.firstRegistry = new ActiveCounter(15, false);
        this.secondRegistry = new ActiveCounter(15, false);
        this.thirdRegistry = new ActiveCounter(15, false);
        this.fourthLazy = Lazies.lazy(new ProviderFactory(9, 16, appComponent, this));
        // The lazy binding for key 8 is kept only by thirdRegistry, since no field of this class
        // holds it. In the same way, key 7 goes only to secondRegistry and key 3 only to
        // firstRegistry.
        ActiveCounter.attach(thirdRegistry, Lazies.lazy(new ProviderFactory(8, 16, appComponent, this)));
        ActiveCounter.attach(secondRegistry, Lazies.lazy(new ProviderFactory(7, 16, appComponent, this)));
        this.fifthLazy = Lazies.lazy(new ProviderFactory(10, 16, appComponent, this));
        this.sixthLazy = Lazies.lazy(new ProviderFactory(11, 16, appComponent, this));
        this.seventhLazy = Lazies.lazy(new ProviderFactory(6, 16, appComponent, this));
        this.eighthLazy = Lazies.lazy(new ProviderFactory(5, 16, appComponent, this));
        ActiveCounter.attach(firstRegistry, Lazies.lazy(new ProviderFactory(3, 16, appComponent, this)));
        this.ninthLazy = Lazies.lazy(new ProviderFactory(13, 16, appComponent, this));
        this.tenthLazy = Lazies.lazy(new ProviderFactory(14, 16, appComponent, this));
        this.eleventhLazy = Lazies.lazy(new ProviderFactory(12, 16, appComponent, this));
        this.twelfthLazy = Lazies.lazy(new ProviderFactory(15, 16, appComponent, this));
        this.thirteenthLazy = Lazies.lazy(new ProviderFactory(17, 16, appComponent, this));
        this.fourteenthLazy = Lazies.lazy(new ProviderFactory(16, 16, appComponent, this));
        this.fifteenthLazy = Lazies.lazy(new ProviderFactory(0, 16, appComponent, this));
    }
}
