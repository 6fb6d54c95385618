/*
 * Declares the Ivrogne outsider role with no behaviour of its own; Diablotin detects it by
 * instanceof.
 */
package dev.evmelor.bloodOnTheClocktower.roles.etranger;

import dev.evmelor.bloodOnTheClocktower.roles.Role;
import dev.evmelor.bloodOnTheClocktower.roles.RoleType;
import dev.evmelor.bloodOnTheClocktower.roles.Team;

public class Ivrogne extends Role {

    public Ivrogne() {
        super("Ivrogne", Team.HUMAIN, RoleType.ETRANGER);
    }

}
