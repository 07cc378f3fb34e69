package br.gov.pe.tce.sagres.entity.v2014;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Superclasse das entidades do Sagres: mantém o suporte a PropertyChange
 * usado pelo beansbinding das telas.
 */
public abstract class EntityTCE {

    protected transient PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }
}
