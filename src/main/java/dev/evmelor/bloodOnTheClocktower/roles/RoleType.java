/*
 * Role categories; Role.sendSetupInfo picks the color of a role's name from these.
 */
package dev.evmelor.bloodOnTheClocktower.roles;

public enum RoleType {CITADIN, ETRANGER, SBIRE, DIABLOTIN}
