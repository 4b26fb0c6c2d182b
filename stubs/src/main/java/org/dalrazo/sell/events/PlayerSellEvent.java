// Stand-in for the sell plug-in's event, called when a player sells: unit prices, multiplier, and
// the price and item count of the sale.
package org.dalrazo.sell.events;

import java.util.Map;

import lombok.Getter;
import lombok.Setter;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEvent;

public class PlayerSellEvent extends PlayerEvent {
    private final @Getter Map<Material, Float> shopMap;
    private final @Getter double multiplier;
    private @Getter @Setter double price;
    private @Getter @Setter int items;

    public PlayerSellEvent(final Player player, final Map<Material, Float> shopMap, final double multiplier) {
        super(player);
        this.shopMap = shopMap;
        this.multiplier = multiplier;
    }
}
