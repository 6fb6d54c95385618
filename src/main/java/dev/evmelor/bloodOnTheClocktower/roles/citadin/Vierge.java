/*
 * Declares the Vierge as a human-team townsfolk role; it overrides nothing, so its behaviour comes
 * from Role.
 */
package dev.evmelor.bloodOnTheClocktower.roles.citadin;

import dev.evmelor.bloodOnTheClocktower.roles.Role;
import dev.evmelor.bloodOnTheClocktower.roles.RoleType;
import dev.evmelor.bloodOnTheClocktower.roles.Team;

public class Vierge extends Role {

    public Vierge() {
        super("Vierge", Team.HUMAIN, RoleType.CITADIN);
    }
}
