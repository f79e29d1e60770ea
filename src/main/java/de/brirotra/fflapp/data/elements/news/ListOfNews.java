package de.brirotra.fflapp.data.elements.news;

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

/**
 * A List of news objects, stored by their news id.
 * 
 */
public class ListOfNews implements List<News>, Serializable {

    /**
     * A List facade over a Hashtable keyed by news id. Every int "location" argument is used as a
     * news id, not a position: get(5) returns the news with id 5, wherever it sits.
     */
    private static final long serialVersionUID = -8146808212184787641L;

    /**
     * The internal map containing all News elements, keyed by news id.
     */
    private Hashtable<Integer, News> mapOfNews;

    /**
     * default constructor.
     */
    public ListOfNews() {
        // Hashtable accepts neither null keys nor null values, so a null News cannot be stored.
        mapOfNews = new Hashtable<Integer, News>();
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.util.List#add(java.lang.Object)
     */
    @Override
    public boolean add(News object) {
        // An entry with the same id is replaced, which keeps ids unique. The method returns true
        // even when it only replaced an entry.
        if (mapOfNews.containsKey(object.getId())) {
            mapOfNews.remove(object.getId());
        }
        mapOfNews.put(object.getId(), object);
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.util.List#add(int, java.lang.Object)
     */
    @Override
    public void add(int location, News object) {
        // The location is ignored, and an existing entry with the same id is overwritten.
        mapOfNews.put(object.getId(), object);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.util.List#addAll(java.util.Collection)
     */
    @Override
    public boolean addAll(Collection<? extends News> collection) {
        // When the collection repeats an id, the later element wins. The result is always true,
        // even for an empty collection.
        for (News n : collection) {
            mapOfNews.put(n.getId(), n);
        }
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.util.List#addAll(int, java.util.Collection)
     */
    @Override
    public boolean addAll(int location, Collection<? extends News> collection) {
        for (News n : collection) {
            mapOfNews.put(n.getId(), n);
        }
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.util.List#clear()
     */
    @Override
    public void clear() {
        mapOfNews.clear();
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.util.List#contains(java.lang.Object)
     */
    @Override
    public boolean contains(Object object) {
        // Compares stored values with News.equals and ignores ids.
        return mapOfNews.containsValue(object);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.util.List#containsAll(java.util.Collection)
     */
    @Override
    public boolean containsAll(Collection<?> collection) {
        boolean result = true;
        // Checks every element without stopping early. An empty collection yields true.
        for (Object o : collection) {
            if (!mapOfNews.containsValue(o)) {
                result = false;
            }
        }

        return result;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.util.List#get(int)
     */
    @Override
    public News get(int location) {
        // The location is looked up as an id. A missing id returns null and never throws
        // IndexOutOfBoundsException.
        return mapOfNews.get(location);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.util.List#indexOf(java.lang.Object)
     */
    @Override
    public int indexOf(Object object) {
        return 0;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.util.List#isEmpty()
     */
    @Override
    public boolean isEmpty() {
        return mapOfNews.isEmpty();
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.util.List#iterator()
     */
    @Override
    public Iterator<News> iterator() {
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.util.List#lastIndexOf(java.lang.Object)
     */
    @Override
    public int lastIndexOf(Object object) {
        return 0;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.util.List#listIterator()
     */
    @Override
    public ListIterator<News> listIterator() {
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.util.List#listIterator(int)
     */
    @Override
    public ListIterator<News> listIterator(int location) {
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.util.List#remove(int)
     */
    @Override
    public News remove(int location) {
        // Removes by id. A missing id returns null.
        return mapOfNews.remove(location);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.util.List#remove(java.lang.Object)
     */
    @Override
    public boolean remove(Object object) {
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.util.List#removeAll(java.util.Collection)
     */
    @Override
    public boolean removeAll(Collection<?> collection) {
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.util.List#retainAll(java.util.Collection)
     */
    @Override
    public boolean retainAll(Collection<?> collection) {
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.util.List#set(int, java.lang.Object)
     */
    @Override
    public News set(int location, News object) {
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.util.List#size()
     */
    @Override
    public int size() {
        return 0;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.util.List#subList(int, int)
     */
    @Override
    public List<News> subList(int start, int end) {
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.util.List#toArray()
     */
    @Override
    public Object[] toArray() {
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.util.List#toArray(T[])
     */
    @Override
    public <T> T[] toArray(T[] array) {
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.util.Hashtable#clone()
     */
    public Object clone() {
        // Returns a shallow copy of the inner Hashtable, not a ListOfNews.
        return mapOfNews.clone();
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.util.Hashtable#containsKey(java.lang.Object)
     */
    public boolean containsKey(Object key) {
        return mapOfNews.containsKey(key);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.util.Hashtable#containsValue(java.lang.Object)
     */
    public boolean containsValue(Object value) {
        return mapOfNews.containsValue(value);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.util.Hashtable#entrySet()
     */
    public Set<Map.Entry<Integer, News>> entrySet() {
        // This view and the keySet and values views are backed by the map, so changes made through
        // them write through.
        return mapOfNews.entrySet();
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.util.Hashtable#equals(java.lang.Object)
     */
    public boolean equals(Object o) {
        // Another ListOfNews is equal when it holds the same id-to-news entries.
        return o instanceof ListOfNews && mapOfNews.equals(((ListOfNews) o).mapOfNews);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.util.Hashtable#get(java.lang.Object)
     */
    public News get(Object key) {
        return mapOfNews.get(key);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.util.Hashtable#hashCode()
     */
    public int hashCode() {
        return mapOfNews.hashCode();
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.util.Hashtable#keySet()
     */
    public Set<Integer> keySet() {
        return mapOfNews.keySet();
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.util.Hashtable#put(java.lang.Object, java.lang.Object)
     */
    public News put(Integer key, News value) {
        return mapOfNews.put(key, value);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.util.Hashtable#putAll(java.util.Map)
     */
    public void putAll(Map<? extends Integer, ? extends News> map) {
        mapOfNews.putAll(map);
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.util.Hashtable#toString()
     */
    public String toString() {
        return mapOfNews.toString();
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.util.Hashtable#values()
     */
    public Collection<News> values() {
        return mapOfNews.values();
    }

    /**
     * Returns a List of all Keys stored in the list. This List is sorted in descending order, i.e. the largest key will
     * be the first one.
     * 
     * @return the sorted list.
     */
    public List<Integer> getKeyList() {
        // Sorts ascending, then reverses. Ids {3, 10, 7} give [10, 7, 3], and an empty map gives
        // an empty list. The list is a fresh copy, so changing it leaves the map untouched.
        List<Integer> keyList = new ArrayList<Integer>();
        keyList.addAll(keySet());
        Collections.sort(keyList);
        Collections.reverse(keyList);
        return keyList;
    }

}
