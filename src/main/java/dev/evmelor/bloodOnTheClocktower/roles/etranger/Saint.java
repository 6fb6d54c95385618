/*
 * Declares the Saint outsider role, HUMAIN team and ETRANGER type, with no overrides.
 */
package dev.evmelor.bloodOnTheClocktower.roles.etranger;

import dev.evmelor.bloodOnTheClocktower.roles.Role;
import dev.evmelor.bloodOnTheClocktower.roles.RoleType;
import dev.evmelor.bloodOnTheClocktower.roles.Team;

public class Saint  extends Role {

    public Saint() {
        super("Saint", Team.HUMAIN, RoleType.ETRANGER);
    }
}
