/*
 * Maps ChildType attributes to their code strings for storage and back, passing null through
 * unchanged in both directions.
 */
package si.galsavo.sftr.entities.converters;

import javax.persistence.AttributeConverter;
import javax.persistence.Converter;

import si.galsavo.sftr.entities.enums.ChildType;

@Converter(autoApply=true)
public class ChildTypeConverter implements AttributeConverter<ChildType, String> {
	
	@Override
	public String convertToDatabaseColumn(ChildType attribute) {
		return attribute != null ? attribute.code() : null;
	}
	
	@Override
	public ChildType convertToEntityAttribute(String dbData) {
		// A column value matching no code makes fromString throw IllegalArgumentException.
		return dbData != null ? ChildType.fromString(dbData) : null;
	}
}
