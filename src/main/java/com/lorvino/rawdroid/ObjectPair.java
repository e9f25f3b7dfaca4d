/*
 * Value pair whose equality and hash are built from both fields, treating null as a valid value.
 * Only the second field has a getter.
 */
package com.lorvino.rawdroid;

public class ObjectPair {
	private Object first;
	private Object second;
		
	public ObjectPair(Object first, Object second)
	{
		this.first = first;
		this.second = second;
	}

    public Object getSecond()
    {
        return second;
    }

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 0;
		if (second == null) {
			result = 0;
		} else {
            result = second.hashCode();
        }
        // The hash is (hash(second) + 31) * 31 + hash(first). For example, when both fields are
        // null the hash is 31 * 31 = 961, and equal pairs always get equal hashes.
        result = result + prime;
        result = prime * result + ((first == null) ? 0 : first.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ObjectPair other = (ObjectPair) obj;
		if (second == null) {
			if (other.second != null)
				return false;
		} else if (!second.equals(other.second))
			return false;
		if (first == null) {
			if (other.first != null)
				return false;
		} else if (!first.equals(other.first))
			return false;
		return true;
	}
}
