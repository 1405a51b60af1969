/*
 * Implements MainComponent with a builder that null-checks an optional MainModule and then builds
 * a component that keeps no reference to the module or the builder.
 */
package com.zentalio.activities.main.di;

import com.zentalio.activities.main.MainFragment;

public final class DaggerMainComponent implements MainComponent {
    private DaggerMainComponent(Builder builder) {

    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void inject(MainFragment mainFragment) {
    }

    public static final class Builder {
        private Builder() {
        }

        @Deprecated
        public Builder mainModule(MainModule mainModule) {
            // Throws NullPointerException for a null module; otherwise the module is dropped.
            dagger.internal.Preconditions.checkNotNull(mainModule);
            return this;
        }

        public MainComponent build() {
            return new DaggerMainComponent(this);
        }
    }
}
