/*
 * Asks the graph to inject ModelUtils' static fields when this module is included.
 */
package com.pelnetro.zappointplus.model.di;

import com.pelnetro.zappointplus.model.util.ModelUtils;

@dagger.Module(
        staticInjections = {
                ModelUtils.class
        }
)
public class StaticModule {
}
