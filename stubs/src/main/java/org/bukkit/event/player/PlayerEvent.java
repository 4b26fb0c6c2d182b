// Stand-in for Bukkit's player event: an event about one player.
package org.bukkit.event.player;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

@RequiredArgsConstructor
public abstract class PlayerEvent extends Event {
    private final @Getter Player player;
}
