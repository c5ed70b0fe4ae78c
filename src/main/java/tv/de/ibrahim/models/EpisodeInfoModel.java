package tv.de.ibrahim.models;

import io.realm.RealmObject;

import java.io.Serializable;

/**
 * The "info" object of an episode, kept with its EpisodeModel; none of its keys are read.
 */
public class EpisodeInfoModel extends RealmObject implements Serializable {
}
