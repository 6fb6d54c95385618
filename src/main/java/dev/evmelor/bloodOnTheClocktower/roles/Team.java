/*
 * The two sides a role can belong to, fixed per role by its constructor.
 */
package dev.evmelor.bloodOnTheClocktower.roles;

public enum Team {HUMAIN, DEMON}
