// Stand-in for Bukkit's plug-in command: a name from plugin.yml and the executor that handles it.
package org.bukkit.command;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;

@RequiredArgsConstructor
public class Command {
    private final @Getter String name;
    private @Getter @Setter CommandExecutor executor;
}
