/*
 * Stand-in for the framework's stage definition: its id, class and messages.
 */
package pt.bratevex.dif.dem.interfaces;

import java.util.Map;

public interface IStage {

    String getID();

    Class<?> getStageClass();

    /** A new map with the stage's messages in that language. */
    Map<String, String> getMessagesForLanguage(String language);
}
