/*
 * Puts a List face on a Hashtable keyed by mission id. The int indexes of get and remove are ids,
 * not positions. Adding a mission whose id is already present replaces the stored one. getKeyList
 * gives the ids in descending order, so its first entry is the highest id and its last the lowest,
 * which Einsaetze uses to pick parse ranges.
 */
package de.brirotra.fflapp.data.elements.einsatz;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

public class EinsatzList implements List<Einsatz>, Serializable {

	private static final long serialVersionUID = -8146808212184787641L;
	
	/**
	 * Each Hashtable call is synchronized on its own; sequences of calls are not.
	 */
	private Hashtable<Integer, Einsatz> einsatz;
	
	public EinsatzList() {
		this.einsatz = new Hashtable<Integer, Einsatz>();
	}
	
	
	@Override
	public boolean add(Einsatz object) {
		// Removing first and then putting works the same as putting alone: a duplicate id replaces
		// the earlier mission, and the method returns true.
		if(einsatz.containsKey(object.getId())) {
			einsatz.remove(object.getId());
		}
		
		this.einsatz.put(object.getId(), object);
		
		return true;
	}

	/**
	 * The index is ignored; the mission is stored under its id.
	 */
	@Override
	public void add(int index, Einsatz object) {
		einsatz.put(object.getId(), object);
		
	}

	@Override
	public boolean addAll(Collection<? extends Einsatz> collection) {
		for(Einsatz e : collection) {
			einsatz.put(e.getId(), e);
		}
		
		return true;
	}

	@Override
	public boolean addAll(int index, Collection<? extends Einsatz> collection) {
		for(Einsatz e: collection) {
			einsatz.put(e.getId(), e);
		}
		return true;
	}


	@Override
	public void clear() {
		einsatz.clear();

	}

	@Override
	public boolean contains(Object object) {
		return einsatz.containsValue(object);
	}

	/**
	 * Checks every element without stopping early; an empty collection gives true.
	 */
	@Override
	public boolean containsAll(Collection<?> collection) {
		boolean result = true;
		for(Object o : collection) {
			if(!einsatz.containsValue(o)) {
				result = false;
			}
		}
		
		return result;
	}

	/**
	 * The index is boxed and used as an id key: get(7) returns the mission with id 7, or null if
	 * there is none.
	 */
	@Override
	public Einsatz get(int index) {
	
		return einsatz.get(index);
	}


	@Override
	public int indexOf(Object object) {
		
		return 0;
	}

	@Override
	public boolean isEmpty() {
		return einsatz.isEmpty();
	}

	@Override
	public Iterator<Einsatz> iterator() {
		return null;
	}

	@Override
	public int lastIndexOf(Object object) {
		return 0;
	}

	@Override
	public ListIterator<Einsatz> listIterator() {
		return null;
	}

	@Override
	public ListIterator<Einsatz> listIterator(int index) {
		return null;
	}

	@Override
	public boolean remove(Object object) {
		return false;
	}
	

	/**
	 * Removes by id key and returns the removed mission, or null.
	 */
	@Override
	public Einsatz remove(int index) {
		
		return einsatz.remove(index);
	}

	@Override
	public boolean removeAll(Collection<?> collection) {
		return false;
	}

	@Override
	public boolean retainAll(Collection<?> collection) {
		return false;
	}

	@Override
	public Einsatz set(int index, Einsatz object) {
		return null;
	}

	@Override
	public int size() {
		return 0;
	}

	@Override
	public List<Einsatz> subList(int start, int end) {
		return null;
	}

	@Override
	public Object[] toArray() {
		return null;
	}

	@Override
	public <T> T[] toArray(T[] array) {
		return null;
	}

	/**
	 * Returns a shallow copy of the Hashtable, so the result is not an EinsatzList.
	 */
	public Object clone() {
		return einsatz.clone();
	}


	public boolean containsKey(Object key) {
		return einsatz.containsKey(key);
	}


	public boolean containsValue(Object value) {
		return einsatz.containsValue(value);
	}


	public Set<Map.Entry<Integer, Einsatz>> entrySet() {
		return einsatz.entrySet();
	}


	public boolean equals(Object o) {
		// Another EinsatzList is equal when it holds the same id-to-mission entries.
		return o instanceof EinsatzList && einsatz.equals(((EinsatzList) o).einsatz);
	}


	public Einsatz get(Object key) {
		return einsatz.get(key);
	}


	/**
	 * Uses the same map as equals, so equal lists have equal hash codes.
	 */
	public int hashCode() {
		return einsatz.hashCode();
	}


	public Set<Integer> keySet() {
		return einsatz.keySet();
	}

	public Einsatz put(Integer key, Einsatz value) {
		return einsatz.put(key, value);
	}


	public void putAll(Map<? extends Integer, ? extends Einsatz> t) {
		einsatz.putAll(t);
	}

	public String toString() {
		return einsatz.toString();
	}


	public Collection<Einsatz> values() {
		return einsatz.values();
	}
	
	/**
	 * Builds a new list each call: keys {7, 12, 10} sort to [7, 10, 12] and reverse to [12, 10,
	 * 7]. An empty map gives an empty list, and changing the result does not touch the map.
	 */
	public List<Integer> getKeyList() {
		List<Integer> keys = new ArrayList<Integer>();
		keys.addAll(this.keySet());
		Collections.sort(keys);
		Collections.reverse(keys);
		return keys;
	}
	

}
