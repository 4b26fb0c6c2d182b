// Stand-in for Bukkit's attribute modifier: unique id, name, amount and operation.
package org.bukkit.attribute;

import java.util.UUID;

import lombok.Value;

@Value
public class AttributeModifier {
    UUID uniqueId;
    String name;
    double amount;
    Operation operation;

    public enum Operation {
        ADD_NUMBER
    }
}
