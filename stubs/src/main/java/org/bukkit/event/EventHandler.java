// Stand-in for the Bukkit API: marks a listener method that the server calls with its events.
// The console server cancels no event, so ignoreCancelled changes nothing there.
package org.bukkit.event;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface EventHandler {

    boolean ignoreCancelled() default false;
}
