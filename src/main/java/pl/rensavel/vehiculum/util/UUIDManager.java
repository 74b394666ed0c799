/*
 * Produces a random version 4 UUID in its standard 36-character hyphenated text form.
 */
package pl.rensavel.vehiculum.util;

import java.util.UUID;

public final class UUIDManager {

  public static String generateUuid() {
    return UUID.randomUUID().toString();
  }

}
