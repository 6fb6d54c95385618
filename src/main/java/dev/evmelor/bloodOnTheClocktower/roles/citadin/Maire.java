/*
 * Declares the Maire as a human-team townsfolk role; it overrides nothing, so its behaviour comes
 * from Role.
 */
package dev.evmelor.bloodOnTheClocktower.roles.citadin;

import dev.evmelor.bloodOnTheClocktower.roles.Role;
import dev.evmelor.bloodOnTheClocktower.roles.RoleType;
import dev.evmelor.bloodOnTheClocktower.roles.Team;

public class Maire extends Role {

    public Maire() {
        super("Maire", Team.HUMAIN, RoleType.CITADIN);
    }
}
