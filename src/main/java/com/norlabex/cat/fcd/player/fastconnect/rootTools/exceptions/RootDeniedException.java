/*
 * Checked exception that carries only an error message; callers must catch or declare it.
 */
package com.norlabex.cat.fcd.player.fastconnect.rootTools.exceptions;

public class RootDeniedException extends Exception {

    private static final long serialVersionUID = -8713947214162841310L;

    public RootDeniedException(String error) {
        super(error);
    }

}
