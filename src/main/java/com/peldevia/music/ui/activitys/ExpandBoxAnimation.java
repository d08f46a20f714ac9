/*
 * A one-argument Kotlin function whose behaviour is picked by the variant given at construction.
 * Variant 0 calls a(null, null) and a(0.0f) on its argument. Variant 1 calls a(1.0f) and adds a
 * new b.f.a.a.a.f.d.b_2 built from 1.0f to the argument's collection field a. Both return Unit,
 * and both reject a null argument with a NullPointerException.
 */
package com.peldevia.music.ui.activitys;

import b.f.a.a.a.f.b_2;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ExpandBoxAnimation extends Lambda implements Function1 {
    
    /**
     * Shared instances for the only two variants invoke handles; any other variant makes every call
     * throw.
     */
    public static final ExpandBoxAnimation FIRST_STEP = new ExpandBoxAnimation(0);
    public static final ExpandBoxAnimation SECOND_STEP = new ExpandBoxAnimation(1);

    @Override
    public final Object invoke(Object o) {
        // Any variant other than 0 or 1 falls through to the final throw null, a
        // NullPointerException.
        switch (variant) {
            case 0: {
                // The cast runs before the null check: a null passes the cast, while an argument
                // of another type throws ClassCastException here.
                b_2 configurable = (b_2) o;
                // A null argument never reaches the setters; the null check gets the parameter name, then
                // NullPointerException is thrown.
                if (configurable == null) {
                    Intrinsics.checkNotNullParameter(configurable, "$receiver");
                    throw null;
                }

                // call with both optional arguments left at their defaults
                configurable.a(null, null);
                configurable.a(0.0f);
                return Unit.INSTANCE;
            }
            case 1: {
                b_2 configurable = (b_2) o;
                if (configurable == null) {
                    Intrinsics.checkNotNullParameter(configurable, "$receiver");
                    throw null;
                }

                // Unlike variant 0, this passes 1.0f and also appends a configuration built from
                // the same 1.0f.
                configurable.a(1.0f);

                b.f.a.a.a.f.d.b_2 itemConfiguration = new b.f.a.a.a.f.d.b_2(1.0f);
                configurable.a.add(itemConfiguration);
                return Unit.INSTANCE;
            }
        }

        // unsupported variant
        throw null;
    }

    public ExpandBoxAnimation(int variant) {
        // Arity 1 for the Kotlin Lambda base, matching the single parameter of invoke.
        super(1);
        this.variant = variant;
    }

    public final int variant;
}
