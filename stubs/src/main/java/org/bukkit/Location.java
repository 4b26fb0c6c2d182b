// Stand-in for Bukkit's location: a point in a world.
package org.bukkit;

import lombok.Value;

@Value
public class Location {
    World world;
    double x, y, z;
}
