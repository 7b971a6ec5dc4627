package apicompat;

import android.app.Person;

/** The API-28 Person builder that CallStyle's caller is built with, kept out of the service. */
public final class PersonBuilders {
    private PersonBuilders() {
    }

    public static Person.Builder builder() {
        return new Person.Builder();
    }
}
