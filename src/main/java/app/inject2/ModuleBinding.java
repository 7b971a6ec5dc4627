/*
 * Holds bindings built from the root AppComponent and a RequestHolderWrapper. The constructor
 * makes nine ProviderFactory objects, using keys 0 to 8 once each. Every one gets the value 15,
 * the component and this object. Four are wrapped by Lazies.lazy and the other five are kept as
 * plain factories.
 */
package app.inject2;

import app.ixmelio.core.RequestHolderWrapper;

import provider.ProviderFactory;

import lazy.FileIo;
import lazy.Lazies;

public final class ModuleBinding {
    public final RequestHolderWrapper config;
    public final AppComponent component;
    public final FileIo firstLazy;
    public final FileIo secondLazy;
    public final ProviderFactory thirdProvider;
    public final ProviderFactory fourthProvider;
    public final ProviderFactory fifthProvider;
    public final ProviderFactory sixthProvider;
    public final ProviderFactory seventhProvider;
    public final FileIo eighthLazy;
    public final FileIo ninthLazy;

    /**
     * The component and config are assigned first, so each factory that receives this can already
     * read both, while provider fields assigned after it are still null.
     */
    public ModuleBinding(AppComponent appComponent, RequestHolderWrapper requestHolderWrapper) {
        this.component = appComponent;
        this.config = requestHolderWrapper;
        this.firstLazy = Lazies.lazy(new ProviderFactory(1, 15, appComponent, this));
        this.secondLazy = Lazies.lazy(new ProviderFactory(2, 15, appComponent, this));
        this.thirdProvider = new ProviderFactory(4, 15, appComponent, this);
        this.fourthProvider = new ProviderFactory(5, 15, appComponent, this);
        this.fifthProvider = new ProviderFactory(6, 15, appComponent, this);
        this.sixthProvider = new ProviderFactory(7, 15, appComponent, this);
        this.seventhProvider = new ProviderFactory(8, 15, appComponent, this);
        this.eighthLazy = Lazies.lazy(new ProviderFactory(3, 15, appComponent, this));
        this.ninthLazy = Lazies.lazy(new ProviderFactory(0, 15, appComponent, this));
    }
}
